/*
 * Shows one Monday-to-Sunday week of heart-rate readings as a line chart, with arrows to step a
 * week back or forward. The current week's dates are fixed at creation; weekStartMillis tracks the
 * shown week's Monday, and each click moves it by seven days, rebuilds selectedWeekDates and the
 * labels, and reloads. loadWeekData fetches on a background thread, places each record at its
 * weekday index, and draws on the main thread only if the shown week has not changed since the
 * request began. A finished draw is announced by broadcast.
 */
package app.band.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.custom.CustomWeekLineChart;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fensavel.modellingstyle.bean.HeartRateItem;
import app.net.HttpUtil;
import util.ActivityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 周显示
 * @category 心率
 */
public class HeartWeekFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public CustomWeekLineChart weekChart;
    public Handler handler;
    public TextView chooseWeekText;
    public TextView startDateText;
    public TextView endDateText;
    /**
     * Epoch milliseconds of the shown week's Monday, at the time of day the fragment was created;
     * only the arrows change it, by exactly seven days each time.
     */
    public long weekStartMillis;
    public SharedPreferences prefs;
    /**
     * Both arrays hold seven "yyyy-MM-dd HH:mm:ss" strings, Monday first; currentWeekDates stays
     * the week of creation, while selectedWeekDates is replaced by a new array on every click,
     * which the reference check in loadWeekData depends on.
     */
    public String[] currentWeekDates;
    public String[] selectedWeekDates;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_heart_week, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //图表
        weekChart = rootView.findViewById(R.id.lc_heart_week);
        // Background fetches post their chart updates through this main-looper handler, since
        // views may only be touched on the main thread.
        handler = new Handler(Looper.getMainLooper());

        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        currentWeekDates = getWeekDates(new Date());
        selectedWeekDates = getWeekDates(new Date());
        weekChart.setTime(currentWeekDates);
        Date currentWeekMon = null;
        try {
            // Parsing the Monday string back gives whole seconds, so later formatting of
            // weekStartMillis reproduces the identical string the 本周 check compares against.
            currentWeekMon = dateFormat.parse(currentWeekDates[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (currentWeekMon != null) {
            weekStartMillis = currentWeekMon.getTime();
        }

        LinearLayout leftJumpLinearLayout = rootView.findViewById(R.id.ll_heart_week_left_jump);
        LinearLayout rightJumpLinearLayout = rootView.findViewById(R.id.ll_heart_week_right_jump);
        //周选择
        chooseWeekText = rootView.findViewById(R.id.tv_heart_week_choose);
        startDateText = rootView.findViewById(R.id.tv_heart_week_start);
        endDateText = rootView.findViewById(R.id.tv_heart_week_end);
        // Characters 5 to 10 are "MM-dd", shown with a dot, such as "03.11".
        startDateText.setText(currentWeekDates[0].substring(5, 10).replace("-", "."));
        endDateText.setText(currentWeekDates[6].substring(5, 10).replace("-", "."));

        //左右点击
        leftJumpLinearLayout.setOnClickListener(this);
        rightJumpLinearLayout.setOnClickListener(this);

        // The first load sends the full current date-time, whereas later clicks send the selected
        // week's Monday string.
        loadWeekData(dateFormat.format(new Date()));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_heart_week_left_jump:
                // Seven days is 604,800,000 ms, which still fits in an int; any instant inside the
                // target week is enough, since getWeekDates rebuilds Monday to Sunday from it.
                weekStartMillis -= 7 * 24 * 3600 * 1000;
                Date dateLastWeek = new Date(weekStartMillis);
                selectedWeekDates = getWeekDates(dateLastWeek);
                String chooseText1 = selectedWeekDates[0].substring(5, 10).replace("-", ".")
                        + "~" + selectedWeekDates[6].substring(5, 10).replace("-", ".");
                // 本周 appears only when the Monday strings match the week of creation; otherwise
                // the label is a range such as "03.04~03.10".
                if (currentWeekDates[0].equals(selectedWeekDates[0])) {
                    chooseText1 = "本周";
                }
                chooseWeekText.setText(chooseText1);
                startDateText.setText(selectedWeekDates[0].substring(5, 10).replace("-", "."));
                endDateText.setText(selectedWeekDates[6].substring(5, 10).replace("-", "."));
                // The axis labels change before the fetch, so they show the new week even if the
                // request fails.
                weekChart.setTime(selectedWeekDates);
                loadWeekData(selectedWeekDates[0]);
                break;

            case R.id.ll_heart_week_right_jump:
                weekStartMillis += 7 * 24 * 3600 * 1000;
                Date dateNextWeek = new Date(weekStartMillis);
                selectedWeekDates = getWeekDates(dateNextWeek);
                String chooseText2 = selectedWeekDates[0].substring(5, 10).replace("-", ".")
                        + "~" + selectedWeekDates[6].substring(5, 10).replace("-", ".");
                if (currentWeekDates[0].equals(selectedWeekDates[0])) {
                    chooseText2 = "本周";
                }
                chooseWeekText.setText(chooseText2);
                startDateText.setText(selectedWeekDates[0].substring(5, 10).replace("-", "."));
                endDateText.setText(selectedWeekDates[6].substring(5, 10).replace("-", "."));
                weekChart.setTime(selectedWeekDates);
                loadWeekData(selectedWeekDates[0]);
                break;
            default:
                break;
        }
    }

    /**
     * @param targetDate 日期
     * @return 周日期
     */
    public final String[] getWeekDates(Date targetDate) {
        String[] weekDay = new String[7];
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);//将每周第一天设为星期一
        calendar.setTime(targetDate);
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, (calendar.getFirstDayOfWeek() + i));
            weekDay[i] = dateFormat.format(calendar.getTime());
        }
        return weekDay;
    }

    public final void loadWeekData(String weekTime) {
        // The array in place when the call starts; a click installs a new array, so the reference
        // comparison in the posted task drops replies for a week the user has left.
        final String[] week = selectedWeekDates;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestBody = new JSONObject();
                try {
                    // Sends the stored login id and the given date string; missing preferences are
                    // sent as empty strings.
                    requestBody.put("id", prefs.getString("wxId", ""));
                    requestBody.put("date", weekTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject responseJSONObject = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportheartrate/getWeekList", requestBody.toString(), prefs.getString("wxToken", ""));
                // With no response object the task ends: no redraw and no token check.
                if (responseJSONObject != null) {
                    int responseJsonCode = responseJSONObject.optInt("code");
                    if (responseJsonCode == 200) {
                        //响应200
                        Log.e("TAG", "run: " + responseJSONObject.toString());
                        //图表数据(一个代表x轴，一个代表了y轴)
                        final List<Entry> weekValues = new ArrayList<>();
                        //数据库查询数据
                        List<HeartRateItem> weekData = new ArrayList<>();
                        JSONArray jsonArray = responseJSONObject.optJSONArray("result");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                HeartRateItem item = new HeartRateItem();
                                // Only the first ten characters, the yyyy-MM-dd date, of
                                // measurementsTime are kept for matching against weekdays.
                                item.heartDate = jsonObject.optString("measurementsTime").substring(0, 10);
                                item.heartResult = String.valueOf(jsonObject.optInt("measurements"));
                                weekData.add(item);
                            }
                        }
                        // The x value is the weekday index, 0 for Monday through 6 for Sunday; a
                        // record matches when its date equals the day string's first ten
                        // characters, and two records on one day give two points at the same x.
                        for (int i = 0; i < selectedWeekDates.length; i++) {
                            for (int j = 0; j < weekData.size(); j++) {
                                if (selectedWeekDates[i].substring(0,10)
                                        .equals(weekData.get(j).heartDate)) {
                                    weekValues.add(new Entry(i, Integer.parseInt(weekData.get(j).heartResult)));
                                }
                            }
                        }
                        handler.post(() -> {
                            if (week == selectedWeekDates) drawWeekChart(weekValues, weekTime);
                        });
                    } else {
                        // Any reply code other than 200 triggers a token check; a msg other than
                        // "true" opens the login screen from this background thread.
                        JSONObject jsonObject = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + prefs.getString("wxToken", ""));
                        if (jsonObject != null) {
                            String message = jsonObject.optString("msg");
                            if (!message.equals("true")) {
                                ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                            }
                        }
                    }
                }
            }

            // Runs on the main thread through the handler; it does nothing once the fragment has
            // no activity, since colours and the broadcast need one.
            private void drawWeekChart(List<Entry> weekValues, String weekTime) {
                if (getActivity() != null) {
                    LineDataSet heartDataSet = new LineDataSet(weekValues, "");
                    heartDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    heartDataSet.setColors(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    heartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                    heartDataSet.setLineWidth(3);
                    heartDataSet.setCircleRadius(2);
                    heartDataSet.setCircleHoleRadius(5);

                    LineData lineData = new LineData(heartDataSet);
                    lineData.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    lineData.setValueTextSize(12f);

                    XAxis xAxis = weekChart.getXAxis();
                    xAxis.t = false;
                    xAxis.u = false;
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.v = false;
                    xAxis.h(0f);
                    xAxis.g(6f);

                    YAxis axisLeft = weekChart.getAxisLeft();
                    axisLeft.t = false;
                    axisLeft.u = false;
                    axisLeft.v = false;
                    axisLeft.i(5);
                    axisLeft.g(100f);
                    axisLeft.h(0f);

                    //隐藏右侧Y轴
                    weekChart.getAxisRight().setEnabled(false);

                    //隐藏描述
                    weekChart.getDescription().setEnabled(false);

                    //隐藏图例
                    weekChart.getLegend().setEnabled(false);

                    //禁止双击表盘放大缩小功能
                    weekChart.setDoubleTapToZoomEnabled(false);
                    weekChart.setHighlightPerDragEnabled(false);
                    weekChart.setHighlightPerTapEnabled(false);

                    weekChart.setData(lineData);
                    weekChart.invalidate();

                    // Tells listeners which week was drawn, using the date string that was
                    // requested: the full current date-time on first load, the Monday string after
                    // a click.
                    Intent intent = new Intent("com.fensavel.update.heart.week.data");
                    intent.putExtra("weekTime", weekTime);
                    getActivity().sendBroadcast(intent);
                }
            }
        }).start();
        // Runs on the calling thread right after the fetch starts, setting the text the chart
        // shows while it has no data.
        weekChart.setNoDataText("暂无数据");
    }
}
