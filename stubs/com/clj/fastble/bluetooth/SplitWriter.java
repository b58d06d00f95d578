// Stand-in for the BLE library's split writer: sends queued packets one by one through a BleConnector.
package com.clj.fastble.bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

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
            public void onWriteFailure(BleException exception) {
                j.onWriteFailure(exception);
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                j.onWriteSuccess(l - k.size(), l, justWrite);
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
