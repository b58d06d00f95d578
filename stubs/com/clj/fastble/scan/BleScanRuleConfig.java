// Stand-in for the BLE library's scan rule: service UUIDs, names, address, auto-connect, fuzzy name match, time-out.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    public UUID[] mServiceUuids = null;
    public String[] mDeviceNames = null;
    public String mDeviceMac = null;
    public boolean mAutoConnect = false;
    public boolean mFuzzy = false;
    /** Scan time in ms; 0 or less scans until stopped. */
    public long mScanTimeOut = 10000L;
}
