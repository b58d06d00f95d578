// Stand-in for the BLE library's scan rule: service UUIDs, names, address, auto-connect, fuzzy name match, time-out.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    public UUID[] a = null;
    public String[] b = null;
    public String c = null;
    public boolean d = false;
    public boolean e = false;
    /** Scan time in ms; 0 or less scans until stopped. */
    public long f = 10000L;
}
