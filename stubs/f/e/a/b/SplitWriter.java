// Stand-in for the BLE library's split writer: sends queued packets one by one through a BleConnector.
package f.e.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

import f.e.a.c.BleWriteCallback;

public class SplitWriter {

    public BleBluetooth c;
    public String d;
    public String e;
    public byte[] f_4;
    public int g;
    /** Send the next packet only after the last one succeeded. */
    public boolean h;
    /** Pause between packets in ms. */
    public long i;
    public BleWriteCallback j;
    public Queue<byte[]> k;
    public int l;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Writes the next queued packet. */
    public void a() {
        if (k.peek() == null) {
            return;
        }
        byte[] packet = k.poll();
        new BleConnector(c).c(d, e).d(packet, new BleWriteCallback() {
            @Override
            public void a(f.e.a.e.a exception) {
                j.a(exception);
            }

            @Override
            public void b(int current, int total, byte[] justWrite) {
                j.b(l - k.size(), l, justWrite);
                if (h) {
                    next();
                }
            }
        }, e);
        if (!h) {
            next();
        }
    }

    private void next() {
        handler.postDelayed(this::a, i);
    }
}
