// Stand-in for the BLE library's error report.
package f.e.a.e;

public class a {
    public final String description;

    public a(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { description='" + description + "'}";
    }
}
