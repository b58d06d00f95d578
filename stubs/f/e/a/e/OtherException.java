// Stand-in for the BLE library's general error report.
package f.e.a.e;

public class OtherException extends a {
    public OtherException(String description) {
        super(description);
    }
}
