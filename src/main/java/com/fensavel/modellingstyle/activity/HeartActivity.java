/*
 * Shows heart-rate data under three tabs (week, day and month), each backed by a fragment that is
 * swapped into one container. A tab click is mapped to an index, and that index both picks the
 * fragment from the fragments array and restyles the tab TextViews, so the tabs list and the
 * fragments array must keep the same order. Broadcasts for the three update actions run a
 * HeartDataTask on a background thread through loadData. The receiver is registered in onCreate
 * and unregistered in onDestroy, and the two calls must stay paired.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensavel.modellingstyle.R;

import app.adapter.HeartListAdapter;
import app.band.ui.HeartDayFragment;
import app.band.ui.HeartMonthFragment;
import app.band.ui.HeartWeekFragment;
import app.event.HeartDataTask;

import java.util.ArrayList;
import java.util.List;

public class HeartActivity extends BaseActivity implements View.OnClickListener {

	public SharedPreferences preferences;

	public LinearLayout tabLayout;
	public ListView listView;
	public TextView todayAverage;
	public HeartListAdapter adapter;
	public List<TextView> tabs;

	//碎片数组
	public Fragment[] fragments = {
			new HeartWeekFragment(),
			new HeartDayFragment(),
			new HeartMonthFragment()
	};

	/**
	 * 加载心率数据
	 * @param activity activity
	 * @param content 内容，如日期
	 * @param type 0日视图 1周视图 2月视图
	 */
	public static void loadData(final HeartActivity activity, String content, int type) {
		// Every call starts a new thread that holds the activity reference it was given, and
		// nothing here stops that thread when the activity is destroyed.
		new Thread(new HeartDataTask(activity, content, type)).start();
	}

	@SuppressLint("SetTextI18n")
	public final void updateTabs(int position) {
		// The strip background is reset on every call. Each tab then gets its on or off drawable,
		// but the switch covers only indexes 0 to 2, so a fourth tab would change text color and
		// keep its old background.
		tabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.heart_tab));
		for (int i = 0; i < tabs.size(); i++) {
			TextView textView = tabs.get(i);
			if (position == i) {
				textView.setTextColor(ContextCompat.getColor(this, R.color.heart_font_off));
				switch (i) {
					case 0:
						textView.setBackground(getDrawable(R.drawable.heart_tab_week_on));
						break;
					case 1:
						textView.setBackground(getDrawable(R.drawable.heart_tab_day_on));
						break;
					case 2:
						textView.setBackground(getDrawable(R.drawable.heart_tab_month_on));
						break;
				}
			} else {
				textView.setTextColor(ContextCompat.getColor(this, R.color.heart_font_on));
				switch (i) {
					case 0:
						textView.setBackground(getDrawable(R.drawable.heart_tab_week_off));
						break;
					case 1:
						textView.setBackground(getDrawable(R.drawable.heart_tab_day_off));
						break;
					case 2:
						textView.setBackground(getDrawable(R.drawable.heart_tab_month_off));
						break;
				}
			}
		}
	}

	//加载碎片
	public final void showFragment(int position){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The same instance from the fragments array is re-added each time rather than a new one.
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		ft.replace(R.id.ll_heart_content, fragments[position]);
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart);
		preferences = getSharedPreferences("band", Context.MODE_PRIVATE);

		tabs = new ArrayList<>();

		LinearLayout backLayout = findViewById(R.id.ll_heart_back);
		tabLayout = findViewById(R.id.ll_heart_tab);
		TextView weekTab = findViewById(R.id.tv_heart_week);
		TextView dayTab = findViewById(R.id.tv_heart_day);
		TextView monthTab = findViewById(R.id.tv_heart_month);
		todayAverage = findViewById(R.id.tv_heart_today_average);

		// Insertion order fixes the indexes that updateTabs and onClick rely on: week 0, day 1,
		// month 2, the same order as the fragments array.
		tabs.add(weekTab);
		tabs.add(dayTab);
		tabs.add(monthTab);

		listView = findViewById(R.id.lv_heart);

		//绑定监听器
		backLayout.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		dayTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);

		// The day tab, index 1, is shown first. The fragment and the tab styling are set together
		// so they start in step.
		showFragment(1);
		updateTabs(1);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fensavel.update.heart.day.data");
		filter.addAction("com.fensavel.update.heart.week.data");
		filter.addAction("com.fensavel.update.heart.month.data");
		registerReceiver(dataReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		// The week tab has no case body of its own and relies on this default of 0. Unknown view
		// ids return without changing anything.
		int position = 0;
		switch (view.getId()) {
			case R.id.ll_heart_back:
				finish();
				return;
			case R.id.tv_heart_month:
				position = 2;
				break;
			case R.id.tv_heart_day:
				position = 1;
				break;
			case R.id.tv_heart_week:
				break;
			default:
				return;
		}
		showFragment(position);
		updateTabs(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiver);
	}

	public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action reads its date from its own extra key and passes loadData a type code
			// (day 0, week 1, month 2). If the extra is missing, the content passed on is null.
			if ("com.fensavel.update.heart.day.data".equals(intent.getAction())) {
				loadData(HeartActivity.this, intent.getStringExtra("dayTime"), 0);
			} else if ("com.fensavel.update.heart.week.data".equals(intent.getAction())) {
				loadData(HeartActivity.this, intent.getStringExtra("weekTime"), 1);
			} else if ("com.fensavel.update.heart.month.data".equals(intent.getAction())) {
				loadData(HeartActivity.this, intent.getStringExtra("monthTime"), 2);
			}
		}
	};
}
