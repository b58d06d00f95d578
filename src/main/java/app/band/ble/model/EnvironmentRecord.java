package app.band.ble.model;

public class EnvironmentRecord {
    public float temp;
    public int humidity;
    public long time;

    public EnvironmentRecord(float temp, int humidity, long time) {
        this.temp = temp;
        this.humidity = humidity;
        this.time = time;
    }

    @Override
    public String toString() {
        return "EnvironmentRecord{temp=" + temp + ", humidity=" + humidity + ", time=" + time + "}";
    }
}
