// Stand-in for the BLE library's device record: the Bluetooth device, its name and signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

    private BluetoothDevice mDevice;
    private String name;
    /** Signal strength. */
    public int mRssi;

    public BleDevice(BluetoothDevice device, int rssi, String name) {
        this.mDevice = device;
        this.mRssi = rssi;
        this.name = name;
        // The name is fixed at construction, whereas the library's getName asks the device each
        // time.
        if (name == null) {
            try {
                this.name = device.getName();
            } catch (SecurityException e) {
                this.name = null;
            }
        }
    }

    protected BleDevice(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        name = in.readString();
        mRssi = in.readInt();
    }

    public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getMac() {
        // A null device throws here, where the library's getMac returns null.
        return mDevice.getAddress();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeString(name);
        dest.writeInt(mRssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
