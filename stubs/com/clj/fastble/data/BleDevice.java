// Stand-in for the BLE library's device record: the Bluetooth device, its name and signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

    public BluetoothDevice device;
    public String name;
    /** Signal strength. */
    public int d;

    public BleDevice(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.d = rssi;
        this.name = name;
        if (name == null) {
            try {
                this.name = device.getName();
            } catch (SecurityException e) {
                this.name = null;
            }
        }
    }

    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        name = in.readString();
        d = in.readInt();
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

    /** Address. */
    public String b() {
        return device.getAddress();
    }

    /** Name. */
    public String c() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
        dest.writeInt(d);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
