/*
 * Lets the user pick one of four watch faces and push the choice to the band over BLE. onCreate
 * keeps the four check images and the four tappable frames in two lists with matching indexes, and
 * gives each frame a ClockSelectListener built with its index. onStart shows only the image whose
 * index is saved under "choose". Confirm saves the visible index, maps it to a face id and sends
 * it, showing the spinner until a "com.fensavel.switch.watch.face" broadcast hides it.
 */
package com.fensavel.modellingstyle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;

import util.Utils;

import util.ToastUtils;
import app.event.ClockSelectListener;
import app.net.BleCommandSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 表盘更换
 */
public class ClockChooseActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 选中表盘展示控件
     */
    public List<ImageView> clockImages;
    /**
     * 表盘选择控件
     */
    public List<FrameLayout> clockLayouts;

    /**
     * Shown by sendClockCommand and hidden only by switchReceiver, so it stays up until the band's
     * switch broadcast arrives.
     */
    public ProgressBar loading;

    /**
     * Same "band" preferences file that the other activities open, so "choose" survives across
     * screens and launches.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public BleCommandSender bleManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_choose);
        clockImages = new ArrayList<>();
        clockLayouts = new ArrayList<>();
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bleManager = BleCommandSender.getInstance(this);

        LinearLayout mBack = findViewById(R.id.ll_my_clock_choose_back);
        ImageView mClockImage1 = findViewById(R.id.iv_clock_one);
        ImageView mClockImage2 = findViewById(R.id.iv_clock_two);
        ImageView mClockImage3 = findViewById(R.id.iv_clock_three);
        ImageView mClockImage4 = findViewById(R.id.iv_clock_four);
        FrameLayout mCk1 = findViewById(R.id.fl_clock_one);
        FrameLayout mCk2 = findViewById(R.id.fl_clock_two);
        FrameLayout mCk3 = findViewById(R.id.fl_clock_three);
        FrameLayout mCk4 = findViewById(R.id.fl_clock_four);
        loading = findViewById(R.id.watch_load);


        // Narrow screens get the frames scaled to 90%. For example, a 1080 px wide screen still
        // takes this branch because the test is <=.
        if (Utils.getScreenWidth() <= 1080){
            mCk1.setScaleX(0.9f);
            mCk1.setScaleY(0.9f);
            mCk2.setScaleX(0.9f);
            mCk2.setScaleY(0.9f);
            mCk3.setScaleX(0.9f);
            mCk3.setScaleY(0.9f);
            mCk4.setScaleX(0.9f);
            mCk4.setScaleY(0.9f);
        }

        TextView mConfirm = findViewById(R.id.tv_my_clock_confirm);

        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Insertion order matters: index i in clockImages and clockLayouts refers to the same
        // face, and that index is what gets saved under "choose".
        clockImages.add(mClockImage1);
        clockImages.add(mClockImage2);
        clockImages.add(mClockImage3);
        clockImages.add(mClockImage4);

        clockLayouts.add(mCk1);
        clockLayouts.add(mCk2);
        clockLayouts.add(mCk3);
        clockLayouts.add(mCk4);

        for (int i = 0; i < clockLayouts.size(); i++) {
            clockLayouts.get(i).setOnClickListener(new ClockSelectListener(this, i));
        }
        // Registered for the whole activity lifetime and paired with the unregister in onDestroy,
        // so the spinner can still be hidden while the screen is stopped.
        registerReceiver(switchReceiver, new IntentFilter("com.fensavel.switch.watch.face"));
    }

    /**
     * 发送切换表盘指令
     * @param id 表盘id
     */
    public final void sendClockCommand(int id){
        loading.setVisibility(View.VISIBLE);
        // Only the last byte changes between faces: id is narrowed to a byte and appended after a
        // fixed prefix. For example, id 5 becomes the single byte 0x05.
        bleManager.sendData(new byte[]{-85, 0, 6, -1, -107, -128, (byte) 1, (byte) 12, (byte) id});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_my_clock_choose_back:
                finish();
                break;
            case R.id.tv_my_clock_confirm:
                // Every image that is visible gets saved and sent. onStart leaves exactly one
                // visible, so normally one command goes out.
                for (int i = 0; i < clockImages.size(); i++) {
                    if (clockImages.get(i).getVisibility() == View.VISIBLE){
                        // commit writes synchronously, so the saved index is on disk before the
                        // command is sent.
                        prefsEditor.putInt("choose", i);
                        prefsEditor.commit();
                        // The screen position is not the band's id: position 0 sends 0, 1 sends 2,
                        // 2 sends 5 and 3 sends 1. Indexes outside 0–3 send nothing.
                        switch (i){
                            case 0:
                                sendClockCommand(0);
                                break;
                            case 1:
                                sendClockCommand(2);
                                break;
                            case 2:
                                sendClockCommand(5);
                                break;
                            case 3:
                                sendClockCommand(1);
                                break;
                        }
                    }
                }
                break;
        }
    }

    public BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, and this check keeps the toast tied to that
            // one action.
            if ("com.fensavel.switch.watch.face".equals(intent.getAction())){
                ToastUtils.showShort("切换成功");
                loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(switchReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (int i = 0; i < clockImages.size(); i++) {
            // With nothing saved the default 0 marks the first face, so one image is always
            // visible after onStart.
            if (i == prefs.getInt("choose", 0)) {
                clockImages.get(i).setVisibility(View.VISIBLE);
            }else {
                clockImages.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
