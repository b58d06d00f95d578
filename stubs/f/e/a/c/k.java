// Stand-in for the BLE library's write callback under its short name: the same class as BleWriteCallback.
package f.e.a.c;

public abstract class k extends BleWriteCallback {
}
