/*
 * Splash entry point that routes by the "isLogin" flag in the "band" preferences. When the flag is
 * true it runs AutoLoginRunnable, given this activity, on a new thread. Otherwise it opens
 * LoginActivity and finishes itself so Back does not return here.
 */
package com.fensavel.modellingstyle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fensavel.modellingstyle.R;

import app.event.AutoLoginRunnable;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        boolean isLogin = prefs.getBoolean("isLogin", false);
        if (isLogin) {
            new Thread(new AutoLoginRunnable(this)).start();
        } else {
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
