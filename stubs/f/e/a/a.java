// Stand-in for the BLE library's manager under its short name: the same class as f.e.a.BleManager.
package f.e.a;

public class a extends BleManager {
}
