package app.band.ble.model;

public class ThresholdRecord {
    public int threshold;
    public long time;

    public ThresholdRecord(int threshold, long time) {
        this.threshold = threshold;
        this.time = time;
    }

    @Override
    public String toString() {
        return "ThresholdRecord{threshold=" + threshold + ", time=" + time + "}";
    }
}
