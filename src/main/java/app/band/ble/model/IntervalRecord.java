package app.band.ble.model;

/**
 * One interval value from the band. type: 0 history, 1 and 2 realtime.
 */
public class IntervalRecord {
    public int value;
    public long time;
    public int type;

    @Override
    public String toString() {
        return "IntervalRecord{value=" + value + ", time=" + time + ", type=" + type + "}";
    }
}
