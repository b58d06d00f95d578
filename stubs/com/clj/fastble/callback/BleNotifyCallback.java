// Stand-in for the BLE library's notify callback.
package com.clj.fastble.callback;

/**
 * This is empty here, while the library's notify callback declares success, failure and
 * changed-value methods.
 */
public class BleNotifyCallback extends BleBaseCallback {
}
