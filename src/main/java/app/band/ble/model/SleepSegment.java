package app.band.ble.model;

import java.io.Serializable;

/**
 * Frame 0x51 sub type 0x08; sent on as an Intent extra.
 */
public class SleepSegment implements Serializable {
    public int sleepStartTime;
    public int sleepEndTime;
    public int deepSleepTime;
    public int lightSleepTime;
    public int sleepPosture;
    public long time;

    @Override
    public String toString() {
        return "SleepSegment{sleepStartTime=" + sleepStartTime + ", sleepEndTime=" + sleepEndTime + ", deepSleepTime="
                + deepSleepTime + ", lightSleepTime=" + lightSleepTime + ", sleepPosture=" + sleepPosture + ", time=" + time + "}";
    }
}
