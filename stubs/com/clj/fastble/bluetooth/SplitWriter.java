// Stand-in for the BLE library's split writer: sends queued packets one by one through a BleConnector.
package com.clj.fastble.bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

public class SplitWriter {

    public BleBluetooth mBleBluetooth;
    public String mUuid_service;
    public String mUuid_write;
    public byte[] mData;
    public int mCount;
    /** Send the next packet only after the last one succeeded. */
    public boolean mSendNextWhenLastSuccess;
    /** Pause between packets in ms. */
    public long mIntervalBetweenTwoPackage;
    public BleWriteCallback mCallback;
    public Queue<byte[]> mDataQueue;
    public int mTotalNum;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Writes the next queued packet. */
    public void write() {
        // Nothing here splits mData into mDataQueue or sets mTotalNum, so both must be filled
        // before write(). The library's split writer cuts the data into packets itself.
        if (mDataQueue.peek() == null) {
            return;
        }
        byte[] packet = mDataQueue.poll();
        new BleConnector(mBleBluetooth).withUUIDString(mUuid_service, mUuid_write).writeCharacteristic(packet, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                mCallback.onWriteFailure(exception);
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                mCallback.onWriteSuccess(mTotalNum - mDataQueue.size(), mTotalNum, justWrite);
                if (mSendNextWhenLastSuccess) {
                    next();
                }
            }
        }, mUuid_write);
        if (!mSendNextWhenLastSuccess) {
            next();
        }
    }

    private void next() {
        mHandler.postDelayed(this::write, mIntervalBetweenTwoPackage);
    }
}
