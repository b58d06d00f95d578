// Stand-in for the BLE library's message codes: the one the notify set-up time-out is posted under.
package com.clj.fastble.data;

public class BleMsg {
    public static final int MSG_CHA_NOTIFY_START = 0x11;
}
