// Stand-in for the BLE library's device record (f.e.a.d.b is the same class): the Bluetooth device, its name and signal strength.
package f.e.a.d;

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
