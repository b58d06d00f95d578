/*
 * Shows sleep statistics with week, day and month tabs; each tab swaps in its chart fragment and
 * restyles the tab bar. Figures arrive as "com.fensavel.data.sleep" broadcasts whose sleepFlag
 * picks the target: flag 1 fills the single-night texts, flags 2 and 3 fill the average texts, and
 * flag 0 is ignored. updateTabStyles also picks which text group is visible, so the day tab shows
 * the single-night group and the week and month tabs show the averages.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensavel.modellingstyle.R;

import app.band.ui.SleepDayFragment;
import app.band.ui.SleepMonthFragment;
import app.band.ui.SleepWeekFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/******
 * 睡眠
 */
public class SleepActivity extends BaseActivity implements View.OnClickListener {


    public BroadcastReceiver br ;
    /**
     * daySleepLayout holds the single-night texts and dayAverageLayout holds the averaged texts;
     * updateTabStyles keeps exactly one of them visible for tabs 0 to 2.
     */
    public LinearLayout tabLayout,daySleepLayout,dayAverageLayout;
    public TextView sleepTimeText,deepSleepTimeText,shallowSleepTimeText,wakeUpTimeText,
            daySleepText,dayDeepSleepText,dayShallowSleepText,dayWakeUpText;

    /**
     * Tab texts in week, day, month order, so a list position equals the index used for fragments
     * and tabBackgroundIds.
     */
    public List<TextView> tabViews;


    /**
     * One fragment instance per tab, created with the activity and reused by showFragment on every
     * switch.
     */
    public Fragment[] fragments = {
            new SleepWeekFragment(),
            new SleepDayFragment(),
            new SleepMonthFragment()
    };

    /**
     * Per tab, column 0 is the selected background and column 1 the unselected one.
     */
    private static final int[][] tabBackgroundIds = {
            {R.drawable.heart_tab_week_on, R.drawable.heart_tab_week_off},
            {R.drawable.heart_tab_day_on, R.drawable.heart_tab_day_off},
            {R.drawable.heart_tab_month_on, R.drawable.heart_tab_month_off}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        tabViews = new ArrayList<>();
        LinearLayout backLayout = findViewById(R.id.ll_sleep_back);
        tabLayout = findViewById(R.id.ll_sleep_tab);
        daySleepLayout = findViewById(R.id.ll_sleep_day_sleep);
        dayAverageLayout = findViewById(R.id.ll_sleep_day_average);
        TextView weekText = findViewById(R.id.tv_sleep_week);
        TextView dayText = findViewById(R.id.tv_sleep_day);
        TextView monthText = findViewById(R.id.tv_sleep_month);
        sleepTimeText = findViewById(R.id.tv_sleep_sleep_time);
        deepSleepTimeText = findViewById(R.id.tv_sleep_deep_time);
        shallowSleepTimeText = findViewById(R.id.tv_sleep_shallow_time);
        wakeUpTimeText = findViewById(R.id.tv_sleep_weak_up_time);
        daySleepText = findViewById(R.id.tv_sleep_day_sleep);
        dayDeepSleepText = findViewById(R.id.tv_sleep_day_deep);
        dayShallowSleepText = findViewById(R.id.tv_sleep_day_shallow);
        dayWakeUpText = findViewById(R.id.tv_sleep_day_weak_up);
        tabViews.add(weekText) ;
        tabViews.add(dayText) ;
        tabViews.add(monthText) ;
        backLayout.setOnClickListener(this);
        weekText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        // The screen opens on the day tab, index 1.
        showFragment(1);
        updateTabStyles(1);
        br = new BroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.fensavel.data.sleep".equals(intent.getAction())) {
                    // A missing flag reads as 0, which updates nothing.
                    int sleepFlag = intent.getIntExtra("sleepFlag",0);
                    switch (sleepFlag){
                        case 0:
                            break;
                        case 1:
                            String goSleep = intent.getStringExtra("goSleepTime");
                            int lightSleep = intent.getIntExtra("lightSleepTime",0);
                            int deepSleep = intent.getIntExtra("deepSleepTime",0);
                            int wakeUp = intent.getIntExtra("wakeUpTime",0);
                            sleepTimeText.setText("入睡："+goSleep);
                            // Durations are minutes split into hours and minutes, so 95 gives
                            // "深睡：1小时35分".
                            deepSleepTimeText.setText(new StringBuilder("深睡：").append(deepSleep/60).append("小时").append(deepSleep%60).append( "分").toString());
                            shallowSleepTimeText.setText(new StringBuilder("浅睡：").append(lightSleep/60).append("小时").append(lightSleep%60).append("分").toString());
                            wakeUpTimeText.setText("清醒：" + wakeUp + "分钟");
                            break;
                        case 2:
                        case 3:
                            // Flags 2 and 3 need all four string extras present, or requireNonNull
                            // throws. avgGoSleep must be at least five characters and is cut to
                            // its first five, e.g. "23:15:00" becomes "23:15".
                            String avgGo = Objects.requireNonNull(intent.getStringExtra("avgGoSleep")).substring(0,5);
                            // The hour and minute parts of an "H:M" string are joined with Chinese
                            // units, so "01:30" shows as "01小时30分" with its leading zeros kept.
                            String avgDeep = Objects.requireNonNull(intent.getStringExtra("avgTime3")).split(":")[0]+"小时"+Objects.requireNonNull(intent.getStringExtra("avgTime3")).split(":")[1]+"分";
                            String avgLight = Objects.requireNonNull(intent.getStringExtra("avgTime2")).split(":")[0]+"小时"+Objects.requireNonNull(intent.getStringExtra("avgTime2")).split(":")[1]+"分";
                            // The wake value becomes total minutes: "01:05" gives 1*60+5 = 65,
                            // shown as "65分钟". Both parts must parse as integers.
                            String avgWake =  Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("wake")).split(":")[0])*60 + Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("wake")).split(":")[1]) + "分钟";
                            daySleepText.setText(avgGo);
                            dayDeepSleepText.setText(avgDeep);
                            dayShallowSleepText.setText(avgLight);
                            dayWakeUpText.setText(avgWake);
                            break;
                    }

                }
            }
        };
        // Registered in onCreate and unregistered only in onDestroy, so broadcasts still update
        // the views while the activity is stopped. From Android 13 on it is not exported, so only
        // this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(br,new IntentFilter("com.fensavel.data.sleep"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br,new IntentFilter("com.fensavel.data.sleep"));
        }

    }

    @Override
    public void onClick(View view) {
        // Each tab click swaps the fragment before restyling, and the back area closes the screen.
        switch (view.getId()){
            case R.id.tv_sleep_week:
                showFragment(0);
                updateTabStyles(0);
                break;
            case R.id.tv_sleep_day:
                showFragment(1);
                updateTabStyles(1);
                break;
            case R.id.tv_sleep_month:
                showFragment(2);
                updateTabStyles(2);
                break;
            case R.id.ll_sleep_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Redraws the tab bar for the selected index: the selected tab gets the heart_font_off color
     * and its on-background, the others get heart_font_on and their off-background. The selected
     * index also decides which text group is visible. Any index other than 0 to 2 leaves every tab
     * unselected and the visibility unchanged.
     */
    public final void updateTabStyles(int index) {
        tabLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.heart_tab));
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);
            if (index == i) {
                textView.setTextColor(ContextCompat.getColor(this,R.color.heart_font_off));
                switch (i){
                    case 0:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        daySleepLayout.setVisibility(View.GONE);
                        dayAverageLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        daySleepLayout.setVisibility(View.VISIBLE);
                        dayAverageLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        daySleepLayout.setVisibility(View.GONE);
                        dayAverageLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                textView.setTextColor(ContextCompat.getColor(this,R.color.heart_font_on));
                switch (i){
                    case 0:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][1]));
                        break;
                    case 1:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][1]));
                        break;
                    case 2:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][1]));
                        break;
                }
            }
        }
    }

    /**
     * Replaces whatever is in ll_sleep_content with the tab's fragment. The index must be 0 to 2
     * or the array lookup throws, and the commit is carried out asynchronously on the main thread.
     */
    public final void showFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_sleep_content, fragments[index]);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(br);
    }
}
