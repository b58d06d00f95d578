// Stand-in for the BLE library's write callback (f.e.a.c.k is the same class): failure, and each packet written.
package f.e.a.c;

public abstract class BleWriteCallback {
    public abstract void a(f.e.a.e.a exception);

    public abstract void b(int current, int total, byte[] justWrite);
}
