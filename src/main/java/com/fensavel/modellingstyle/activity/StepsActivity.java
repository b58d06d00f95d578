/*
 * Shows step, distance and calorie figures with week, day and month tabs; each tab swaps in its
 * chart fragment. Figures arrive as "com.fensavel.data.steps" broadcasts: stepsFlag 0 writes them
 * as totals, 1 writes them as daily averages, and other flags are ignored. Switching tabs first
 * resets the three texts to zero placeholders until the next broadcast. The day tab uses the total
 * wording and the week and month tabs use the average wording.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensavel.modellingstyle.R;

import app.band.ui.MonthStepsFragment;
import app.band.ui.StepsDayFragment;
import app.band.ui.WeekStepsFragment;

import java.util.ArrayList;
import java.util.List;

/*****
 *  计步界面
 */
public class StepsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Summary texts, rewritten both by tab switches and by the receiver.
     */
    public TextView stepsText,kilometersText,caloriesText;
    public LinearLayout tabLayout;
    /**
     * Tab texts in week, day, month order, matching the indexes into fragments and
     * tabBackgroundIds.
     */
    public List<TextView> tabViews;
    public BroadcastReceiver br ;
    /**
     * One fragment instance per tab, reused on every switch.
     */
    public Fragment[] fragments = {
            new WeekStepsFragment(),
            new StepsDayFragment(),
            new MonthStepsFragment()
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
        setContentView(R.layout.activity_steps);
        tabViews = new ArrayList<>();
        LinearLayout backLayout = findViewById(R.id.ll_steps_back);
        tabLayout = findViewById(R.id.ll_steps_tab);
        TextView weekText = findViewById(R.id.tv_steps_week);
        TextView dayText = findViewById(R.id.tv_steps_day);
        TextView monthText = findViewById(R.id.tv_steps_month);
        stepsText = findViewById(R.id.tv_steps_steps_all);
        kilometersText = findViewById(R.id.tv_steps_kilometer_all);
        caloriesText = findViewById(R.id.tv_steps_calories_all);
        tabViews.add(weekText) ;
        tabViews.add(dayText) ;
        tabViews.add(monthText) ;
        backLayout.setOnClickListener(this);
        weekText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        // The screen starts on the day tab, which also writes the total-style placeholders.
        showFragment(1);
        updateTabStyles(1);
        br = new BroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onReceive(Context context, Intent intent) {
                    if ("com.fensavel.data.steps".equals(intent.getAction())) {
                        // Missing extras read as zero.
                        String steps = String.valueOf(intent.getIntExtra("steps",0));
                        // Distance is printed the way Java renders a double, so 3.2 shows as
                        // "3.2".
                        String kilometer = String.valueOf(intent.getDoubleExtra("kilometer",0));
                        // Calories are cast to int, which drops the fraction, so 120.9 shows as
                        // 120.
                        String calorie =  String.valueOf((int) intent.getDoubleExtra("calorie",0));
                        int stepsFlag = intent.getIntExtra("stepsFlag",0);
                        switch (stepsFlag){
                            case 0:
                                stepsText.setText("总"+steps+"步");
                                kilometersText.setText(kilometer+"公里");
                                caloriesText.setText("消耗"+calorie+"kcal");
                                break;
                            case 1:
                                stepsText.setText("日均"+steps+"步");
                                kilometersText.setText("日均"+kilometer+"公里");
                                caloriesText.setText("日均消耗"+calorie+"kcal");
                                break;
                        }
                        
                    }
            }
        };
        // The receiver stays registered from onCreate until onDestroy, so figures keep arriving
        // while the screen is stopped.
        registerReceiver(br,new IntentFilter("com.fensavel.data.steps"));

    }

    @Override
    public void onClick(View view) {
        // Tab clicks swap the fragment, then restyle the tabs and reset the placeholders; the back
        // area closes the screen.
        switch (view.getId()){
            case R.id.tv_steps_week:
                showFragment(0);
                updateTabStyles(0);
                break;
            case R.id.tv_steps_day:
                showFragment(1);
                updateTabStyles(1);
                break;
            case R.id.tv_steps_month:
                showFragment(2);
                updateTabStyles(2);
                break;
            case R.id.ll_steps_back:
                finish();
                break;
            default:
                break;

        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateTabStyles(int index) {
        tabLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.heart_tab));
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);
            if (index == i) {
                textView.setTextColor(ContextCompat.getColor(this,R.color.heart_font_off));
                switch (i){
                    case 0:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        stepsText.setText("日均0步");
                        kilometersText.setText("日均0公里");
                        caloriesText.setText("日均消耗0kcal");
                        break;
                    case 1:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        stepsText.setText("总0步");
                        kilometersText.setText("0公里");
                        caloriesText.setText("消耗0kcal");
                        break;
                    case 2:
                        textView.setBackground(getDrawable(tabBackgroundIds[i][0]));
                        stepsText.setText("日均0步");
                        kilometersText.setText("日均0公里");
                        caloriesText.setText("日均消耗0kcal");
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
     * Replaces ll_steps_content with the chosen fragment; an index outside 0 to 2 throws on the
     * array lookup.
     */
    public final void showFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_steps_content, fragments[index]);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(br);
    }
}
