/*
 * Shows one row per AppInfo, with the icon looked up by package name, the app name, and a switch
 * reflecting isEnable == 1. Toggling the switch writes a copy of the record with the new flag
 * through AppInfoDao and sends empty message 0 to the handler. The in-memory list is not changed.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AppInfoDao;

import com.fensavel.modellingstyle.bean.AppInfo;
import util.ConvertUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    public List<AppInfo> apps;
    public LayoutInflater inflater;
    public AppInfoDao appInfoDao;
    public Handler handler;

    public static class AppViewHolder {
        public ImageView icon;
        public TextView nameText;
        public Switch enableSwitch;
    }

    public AppListAdapter(List<AppInfo> apps, Context context, AppInfoDao appInfoDao, Handler handler) {
        this.apps = apps;
        this.appInfoDao = appInfoDao;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_app_list, null);
            holder.icon = convertView.findViewById(R.id.iv_app_list_item_icon);
            holder.nameText = convertView.findViewById(R.id.tv_app_list_item);
            holder.enableSwitch = convertView.findViewById(R.id.sw_app_list_item);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        final AppInfo app = apps.get(position);
        // The icon is resolved on every bind from the package name; the stored appIcon is not used
        // for display.
        holder.icon.setImageDrawable(ConvertUtils.getAppIcon(app.packageName));
        holder.nameText.setText(app.appName);
        // setChecked doesn't fire the click listener, so binding a recycled row never writes to
        // the DAO.
        holder.enableSwitch.setChecked(app.isEnable == 1);
        holder.enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every field so that updating the record with the same id changes only
                // isEnable. The bound AppInfo keeps its old value.
                AppInfo newAppInfo = new AppInfo();
                newAppInfo.id = app.id;
                newAppInfo.packageName = app.packageName;
                newAppInfo.appIcon = app.appIcon;
                newAppInfo.isNotify = app.isNotify;
                newAppInfo.appName = app.appName;
                newAppInfo.isEnable = ((Switch)v).isChecked() ? 1 : 0;
                appInfoDao.update(newAppInfo);
                handler.sendEmptyMessage(0);
            }
        });
        return convertView;
    }
}
