package app.band.ble.model;

import java.io.Serializable;

/**
 * The result of a one-button measurement (frame 0x32); sent on as an Intent extra.
 */
public class OneButtonRecord implements Serializable {
    public int heartRate;
    public int bloodOxygen;
    public int systolic;
    public int diastolic;
    public long time;

    @Override
    public String toString() {
        return "OneButtonRecord{heartRate=" + heartRate + ", bloodOxygen=" + bloodOxygen + ", systolic=" + systolic
                + ", diastolic=" + diastolic + ", time=" + time + "}";
    }
}
