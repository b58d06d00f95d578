/*
 * Shows scanned BLE devices in a list, one row per BleDevice with its name, MAC address and signal
 * strength. Rows are recycled through a holder kept in the view's tag, and each getView call reads
 * the device at that position from the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    public List<BleDevice> devices;
    public LayoutInflater inflater;

    public DeviceListAdapter(List<BleDevice> devices, Context c){
        this.devices = devices;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // three text views are looked up once and cached in the tag.
        if (convertView==null){
            viewHolder = new DeviceViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_device,null);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_device_name);
            viewHolder.macView = (TextView)convertView.findViewById(R.id.tv_device_mac);
            viewHolder.rssiView = (TextView)convertView.findViewById(R.id.tv_device_rssi);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (DeviceViewHolder)convertView.getTag();
        }

        BleDevice device = devices.get(position);
        viewHolder.nameView.setText(device.getName());
        viewHolder.macView.setText(device.getMac());
        // mRssi is shown as its decimal text, so -67 becomes "-67".
        viewHolder.rssiView.setText(String.valueOf(device.mRssi));

        return convertView;
    }

    public static class DeviceViewHolder{
        public TextView nameView;
        public TextView macView;
        public TextView rssiView;
    }
}
