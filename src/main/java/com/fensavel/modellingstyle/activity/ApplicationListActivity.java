/*
 * Lists every stored AppInfo row and refreshes in place when its adapter posts message 0 to the
 * handler. The adapter receives the DAO and the handler. This screen only shows the list and
 * handles the back button.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AppInfoDao;

import app.adapter.AppListAdapter;
import com.fensavel.modellingstyle.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListActivity extends BaseActivity implements View.OnClickListener {

    public AppListAdapter adapter;
    public List<AppInfo> apps;
    public ListView listView;
    public AppInfoDao appInfoDao;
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
        setContentView(R.layout.activity_application_list);

        apps = new ArrayList<>();
        appInfoDao = ((App) getApplication()).daoSession.appInfoDao;

        LinearLayout llAppList = findViewById(R.id.ll_my_app_list_back);
        listView = findViewById(R.id.lv_app_list);

        llAppList.setOnClickListener(this);

        refreshList();
    }

    /**
     * Rows are copied so the list does not hold the session's cached entities. The list object is
     * never replaced, which lets the adapter built on the first call keep its reference.
     */
    public final void refreshList() {
        apps.clear();
        List<AppInfo> all = appInfoDao.loadAll();
        for (AppInfo appInfo : all) {
            AppInfo clone = new AppInfo();
            clone.setId(appInfo.getId());
            clone.setDisplayName(appInfo.getDisplayName());
            clone.setPackageName(appInfo.getPackageName());
            clone.setIcon(appInfo.getIcon());
            clone.setNotify(appInfo.getNotify());
            clone.setSociaApp(appInfo.getSociaApp());
            apps.add(clone);
        }
        // The adapter is created once; later calls only notify it, because it still points at the
        // refilled apps list.
        if (adapter == null) {
            adapter = new AppListAdapter(apps, this, appInfoDao, handler);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_app_list_back:
                finish();
                break;
        }
    }
}
