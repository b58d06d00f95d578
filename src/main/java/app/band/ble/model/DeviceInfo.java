package app.band.ble.model;

/**
 * Frames 0x92 (version, battery, switches, device type, features) and 0x9B (state bits).
 */
public class DeviceInfo {
    public boolean stateBit1, stateBit2;
    public float version;
    public int battery;
    public boolean switchBit0, switchBit1, switchBit2, switchBit3, switchBit4, switchBit5, switchBit6;
    public int deviceType;
    public boolean featureBit0, featureBit1, featureBit2, featureBit3, featureBit4, featureBit5;

    @Override
    public String toString() {
        return "DeviceInfo{version=" + version + ", battery=" + battery + ", deviceType=" + deviceType
                + ", stateBit1=" + stateBit1 + ", stateBit2=" + stateBit2
                + ", switches=" + switchBit0 + "," + switchBit1 + "," + switchBit2 + "," + switchBit3 + "," + switchBit4
                + "," + switchBit5 + "," + switchBit6
                + ", features=" + featureBit0 + "," + featureBit1 + "," + featureBit2 + "," + featureBit3 + "," + featureBit4
                + "," + featureBit5 + "}";
    }
}
