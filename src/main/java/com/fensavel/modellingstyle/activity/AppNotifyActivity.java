/*
 * Lists the stored apps whose notify flag is 1 and holds a switch for app notifications, saved as
 * swAppNotify in the "band" preferences. The switch can turn on only when this package appears
 * among the system's enabled notification listeners. Otherwise the switch is reset and the system
 * listener settings screen opens. Tapping the row opens ApplicationListActivity, and onStart
 * reloads both the list and the switch, so changes made there show on return.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AppInfoDao;

import app.adapter.AppListAdapter2;
import com.fensavel.modellingstyle.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * app通知提醒设置
 */
public class AppNotifyActivity extends BaseActivity implements View.OnClickListener {

    public Switch notifySwitch;
    public List<AppInfo> appInfos;
    public AppListAdapter2 adapter;
    public ListView listView;
    public AppInfoDao appInfoDao;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Message 0, which the adapter can post through the handler it receives, reloads the list.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshList();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_notify);

        appInfos = new ArrayList<>();
        appInfoDao = ((App) getApplication()).daoSession.appInfoDao;
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        LinearLayout llAppNotify = findViewById(R.id.ll_my_app_notify_back);
        notifySwitch = findViewById(R.id.sw_my_app_notify);
        RelativeLayout rlAppNotify = findViewById(R.id.rl_my_app_notify);
        listView = findViewById(R.id.lv_app_notify_list);

        llAppNotify.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        rlAppNotify.setOnClickListener(this);

        refreshList();
    }

    /**
     * The same list object is cleared and refilled, so the adapter built on the first call keeps
     * its reference and only needs notifyDataSetChanged. Rows are copies because the session cache
     * hands back the same entity objects on every load.
     */
    public final void refreshList() {
        appInfos.clear();
        List<AppInfo> all = appInfoDao.loadAll();
        for (AppInfo appInfo : all) {
            AppInfo clone = new AppInfo();
            clone.setId(appInfo.getId());
            clone.setDisplayName(appInfo.getDisplayName());
            clone.setPackageName(appInfo.getPackageName());
            clone.setIcon(appInfo.getIcon());
            clone.setNotify(appInfo.getNotify());
            clone.setSociaApp(appInfo.getSociaApp());
            // Only rows whose notify flag equals 1 are shown; any other value is left out.
            if (appInfo.getNotify() == 1) {
                appInfos.add(clone);
            }
        }
        if (adapter == null) {
            adapter = new AppListAdapter2(appInfos, this, appInfoDao, handler);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_app_notify:
                Intent intent = new Intent(this, ApplicationListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;
            case R.id.ll_my_app_notify_back:
                finish();
                break;
            case R.id.sw_my_app_notify:
                String pkgName = getPackageName();
                // The setting holds flattened component names separated by colons. Only the
                // package part is compared, so any listener component from this package counts as
                // enabled. A null or empty value leaves enabled false.
                final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                boolean enabled = false;
                if (!TextUtils.isEmpty(flat)) {
                    final String[] names = flat.split(":");
                    for (String name : names) {
                        final ComponentName cn = ComponentName.unflattenFromString(name);
                        if (cn != null) {
                            if (TextUtils.equals(pkgName, cn.getPackageName())) {
                                enabled = true;
                                break;
                            }
                        }
                    }
                }
                if (enabled) {
                    // isChecked already reflects the click, so the new state is saved; commit
                    // writes synchronously.
                    prefsEditor.putBoolean("swAppNotify", notifySwitch.isChecked());
                    prefsEditor.commit();
                } else {
                    // Nothing is saved here, so onStart reads the stored value again when the user
                    // returns from settings.
                    notifySwitch.setChecked(false);
                    Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * onStart also runs right after onCreate, so the list loads twice on first launch.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshList();
        //读取开关是否开启
        Boolean swAppNotify = prefs.getBoolean("swAppNotify", false);
        notifySwitch.setChecked(swAppNotify);
    }
}
