// Stand-in for the BLE library's device record under its short name: the same class as BleDevice.
package f.e.a.d;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class b extends BleDevice {

    public b(BluetoothDevice device, int rssi, String name) {
        super(device, rssi, name);
    }

    protected b(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<b> CREATOR = new Parcelable.Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            return new b(in);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
