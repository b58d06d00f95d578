// Stand-in for the BLE library's log under its short name: the same class as BleLog.
package f.e.a.g;

public class a extends BleLog {
}
