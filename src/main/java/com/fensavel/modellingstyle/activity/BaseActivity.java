package com.fensavel.modellingstyle.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类，记录打开的页面以便退出应用时一并关闭
 */
public class BaseActivity extends FragmentActivity {
    public static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }
}
