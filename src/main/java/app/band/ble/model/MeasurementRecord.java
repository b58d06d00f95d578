package app.band.ble.model;

/**
 * One measured value from the band. source: 0 history, 1 and 2 realtime, 3 frame 0x84.
 */
public class MeasurementRecord {
    public int value;
    public long time;
    public int source;

    @Override
    public String toString() {
        return "MeasurementRecord{value=" + value + ", time=" + time + ", source=" + source + "}";
    }
}
