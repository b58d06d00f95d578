/*
 * Backs a list of installed apps, each row showing an icon, a name and a notification switch.
 * getView reuses rows through a holder kept in the view's tag and fills them from the AppInfo at
 * that position. It also wires the switch so that a click writes the new isNotify value through
 * the dao and then posts an empty message 0 to the handler.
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

public class AppListAdapter2 extends BaseAdapter {

    public List<AppInfo> apps;
    public AppInfoDao dao;
    public LayoutInflater inflater;
    public Handler handler;

    public AppListAdapter2(List<AppInfo> apps, Context context, AppInfoDao dao, Handler handler){
        this.apps = apps;
        this.dao = dao;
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
        // The row id is just the position, so it shifts whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder;
        if (convertView==null){
            viewHolder = new AppViewHolder();
            // Only a fresh row is inflated here; a recycled row gets its holder back from the tag,
            // which skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.lv_item_app_list,null);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.iv_app_list_item_icon);
            viewHolder.title = (TextView)convertView.findViewById(R.id.tv_app_list_item);
            viewHolder.toggle = (Switch)convertView.findViewById(R.id.sw_app_list_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AppViewHolder)convertView.getTag();
        }

        final AppInfo app = apps.get(position);
        viewHolder.icon.setImageDrawable(ConvertUtils.getAppIcon(app.packageName));
        viewHolder.title.setText(app.appName);
        // An isNotify of 1 shows the switch on, and any other value shows it off. This is a plain
        // setChecked and only clicks are listened for, so binding a row never writes to the
        // database.
        viewHolder.toggle.setChecked(app.isNotify==1);
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch sw = (Switch)v;
                // A new copy of the row is written, not the list entry, so the AppInfo in apps
                // keeps its old isNotify. Only the database row and the handler see the change.
                AppInfo ai = new AppInfo();
                ai.id = app.id;
                ai.packageName = app.packageName;
                ai.appIcon = app.appIcon;
                ai.appName = app.appName;
                ai.isEnable = app.isEnable;


                if (sw.isChecked()){
                    ai.isNotify = 1;
                }else{
                    ai.isNotify = 0;
                }
                dao.update(ai);
                handler.sendEmptyMessage(0);
            }
        });
        return convertView;
    }

    public static class AppViewHolder{
        public ImageView icon;
        public TextView title;
        public Switch toggle;
    }
}
