// Stand-in for the BLE library's connect callback: start, failure, success and disconnection of a connection.
package f.e.a.c;

import android.bluetooth.BluetoothGatt;

public abstract class b {
    public abstract void f();

    public abstract void c(f.e.a.d.b device, f.e.a.e.a exception);

    public abstract void d(f.e.a.d.b device, BluetoothGatt gatt, int status);

    public abstract void e(boolean active, f.e.a.d.b device, BluetoothGatt gatt, int status);
}
