package app.band.ble.model;

public class TemperatureRecord {
    public float temp;
    public long time;

    public TemperatureRecord(float temp, long time) {
        this.temp = temp;
        this.time = time;
    }

    @Override
    public String toString() {
        return "TemperatureRecord{temp=" + temp + ", time=" + time + "}";
    }
}
