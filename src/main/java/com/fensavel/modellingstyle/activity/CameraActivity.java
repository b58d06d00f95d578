/*
 * Shows a camera preview and takes a picture whenever a broadcast with the take-picture action
 * arrives while the screen is registered. The receiver is registered in onCreate and unregistered
 * in onDestroy. On destroy, a fixed command frame is sent to the band when an address is stored
 * and the service reports a usable connection. finish stores swPhotograph as false.
 */
package com.fensavel.modellingstyle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.custom.CameraPreview;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import app.event.CameraCloseListener;
import app.net.BleCommandSender;

/**
 * 拍照界面
 */
public class CameraActivity extends BaseActivity {

    public CameraPreview cameraPreview;
    public SharedPreferences.Editor prefsEditor;
    public BleCommandSender bandManager;
    public String bandMac;
    /**
     * Any other action delivered here is ignored.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.fensavel.connect.status.take.picture".equals(action)) {
                //手环拍照
                cameraPreview.takePicture();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        bandManager = BleCommandSender.getInstance(CameraActivity.this);
        SharedPreferences prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        cameraPreview = findViewById(R.id.cp_main);
        LinearLayout llBack = findViewById(R.id.ll_camera_back);
        // Defaults to an empty string, which stops the command in onDestroy from being sent.
        bandMac = prefs.getString("bandMac", "");

        llBack.setOnClickListener(new CameraCloseListener(this));
        // From Android 13 on not exported, so only broadcasts from this app reach the receiver (the
        // flag argument does not exist before Android 8). It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(statusReceiver, new IntentFilter("com.fensavel.connect.status.take.picture"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, new IntentFilter("com.fensavel.connect.status.take.picture"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(statusReceiver);

        //退出拍照关闭拍照命令
        if (!Utils.isEmpty(bandMac) && BluetoothService.connected && BluetoothService.servicesDiscovered) {
            Log.e("b", "sharkTakePhoto: ");
            bandManager.sendData(new byte[]{-85, 0, 4, -1, 121, -128, (byte) 0});
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every finish() call, including back presses, but not when the activity is
        // destroyed without finishing.
        prefsEditor.putBoolean("swPhotograph", false);
        prefsEditor.apply();

        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }
}
