package app.band.ble.model;

/**
 * A value with its duration from the band. type: 0 history, 1 and 2 realtime.
 */
public class DurationRecord {
    public int value;
    public int duration;
    public int type;
    public long time;

    @Override
    public String toString() {
        return "DurationRecord{value=" + value + ", duration=" + duration + ", type=" + type + ", time=" + time + "}";
    }
}
