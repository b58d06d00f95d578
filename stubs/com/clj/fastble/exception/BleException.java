// Stand-in for the BLE library's error report.
package com.clj.fastble.exception;

/**
 * Unlike the library's class, this has no error code and is not Serializable.
 */
public class BleException {
    public final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { description='" + description + "'}";
    }
}
