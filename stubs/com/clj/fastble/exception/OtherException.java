// Stand-in for the BLE library's general error report.
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(description);
    }
}
