/*
 * Shows one month of heart-rate readings as a line chart, one point per day, with arrows that step
 * to an earlier or later month. onActivityCreated sets up the chart, the range labels and the
 * current month, then starts the first load. onClick moves the month and year fields, rebuilds the
 * month string and day labels, and reloads. loadMonthData fetches on a background thread, turns
 * records into day-of-month points, and posts the drawing back to the main thread only if the user
 * is still on the month that was requested. A finished draw is announced by broadcast.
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
import com.fensavel.modellingstyle.custom.CustomHeartMonthLineChart;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 月显示
 * @category 心率
 */
public class HeartMonthFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public CustomHeartMonthLineChart heartChart;
    public Handler handler;
    public TextView chooseDateText;
    public TextView startDateText;
    public TextView endDateText;
    public SharedPreferences prefs;
    /**
     * The shown month, always in "yyyy-MM-dd HH:mm:ss" form; buildDayLabels, getDaysInMonth and
     * the staleness check in loadMonthData all parse or compare this exact string.
     */
    public String currentMonthTime;
    /**
     * month (1 to 12) and year track the shown month and are kept in step with currentMonthTime by
     * onClick; initialMonth stays the month at creation and is used only to decide when to show
     * 本月.
     */
    public int month;
    public int initialMonth;
    public int year;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_heart_month, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //图表
        heartChart = rootView.findViewById(R.id.lc_heart_month);
        // Background fetches post their chart updates through this main-looper handler, since
        // views may only be touched on the main thread.
        handler = new Handler(Looper.getMainLooper());

        if (getActivity() != null) {
            // prefs supplies the login id and token that every fetch sends.
            prefs = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }

        SimpleDateFormat monthFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        currentMonthTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The fixed "yyyy-MM-dd" layout lets year and month be cut by position: "yyyy-03-15
        // 09:30:00" gives month 3 from characters 5 to 7.
        year = Integer.parseInt(currentMonthTime.substring(0, 4));
        month = Integer.parseInt(currentMonthTime.substring(5, 7));
        initialMonth = Integer.parseInt(currentMonthTime.substring(5, 7));
        String[] monthLabels = buildDayLabels(currentMonthTime);
        // Day labels for the current month are given to the chart before any data arrives.
        heartChart.setTime(monthLabels);

        LinearLayout leftJumpLinearLayout = rootView.findViewById(R.id.ll_heart_month_left_jump);
        LinearLayout rightJumpLinearLayout = rootView.findViewById(R.id.ll_heart_month_right_jump);
        //月份选择
        chooseDateText = rootView.findViewById(R.id.tv_heart_month_choose);
        startDateText = rootView.findViewById(R.id.tv_heart_month_start);
        endDateText = rootView.findViewById(R.id.tv_heart_month_end);
        //当月第一天
        Calendar monthStartCalendar = Calendar.getInstance();
        // Adding zero months leaves the calendar on today; day 1 gives the month's first day, and
        // getActualMaximum below gives its last, such as 31 for March.
        monthStartCalendar.add(Calendar.MONTH, 0);
        monthStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
        //当月最后一天
        Calendar monthEndCalendar = Calendar.getInstance();
        monthEndCalendar.add(Calendar.MONTH, 0);
        monthEndCalendar.set(Calendar.DAY_OF_MONTH,
                monthEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Range labels use "MM.dd", so March shows "03.01" and "03.31".
        startDateText.setText(monthFormat.format(monthStartCalendar.getTime()));
        endDateText.setText(monthFormat.format(monthEndCalendar.getTime()));

        //左右点击
        leftJumpLinearLayout.setOnClickListener(this);
        rightJumpLinearLayout.setOnClickListener(this);

        loadMonthData(currentMonthTime);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_heart_month_left_jump:
                // Stepping back from January gives 0, which wraps to month 12 of the previous
                // year.
                month--;
                if (month == 0) {
                    month = 12;
                    year--;
                }
                // The month is zero-padded so the string keeps the fixed layout buildDayLabels
                // cuts at positions 5 to 7; day 1 and a fixed time only fill out the parse
                // pattern.
                if (month < 10) {
                    currentMonthTime = year + "-" + "0" + month + "-" + "1 11:11:11";
                } else {
                    currentMonthTime = year + "-" + month + "-" + "1 11:11:11";
                }
                String chooseText1 = "本月";
                // 本月 appears only when both the month and the year match today's; anything else
                // shows a label such as "3月". The year is read at click time, the month was fixed
                // at creation.
                if (initialMonth != month || year != Calendar.getInstance().get(Calendar.YEAR)) {
                    chooseText1 = month + "月";
                }
                chooseDateText.setText(chooseText1);
                String[] monthLabels1 = buildDayLabels(currentMonthTime);
                // buildDayLabels returns null when the string does not parse, and the range labels
                // then keep their previous text.
                if (monthLabels1 != null) {
                    startDateText.setText(monthLabels1[0]);
                    endDateText.setText(monthLabels1[monthLabels1.length - 1]);
                }
                loadMonthData(currentMonthTime);
                break;
            case R.id.ll_heart_month_right_jump:
                month++;
                // Stepping forward from December gives 13, which wraps to month 1 of the next
                // year.
                if (month == 13) {
                    month = 1;
                    year++;
                }
                if (month < 10) {
                    currentMonthTime = year + "-" + "0" + month + "-" + "1 11:11:11";
                } else {
                    currentMonthTime = year + "-" + month + "-" + "1 11:11:11";
                }
                String chooseText2 = "本月";
                if (initialMonth != month || year != Calendar.getInstance().get(Calendar.YEAR)) {
                    chooseText2 = month + "月";
                }
                chooseDateText.setText(chooseText2);
                String[] monthLabels2 = buildDayLabels(currentMonthTime);
                if (monthLabels2 != null) {
                    startDateText.setText(monthLabels2[0]);
                    endDateText.setText(monthLabels2[monthLabels2.length - 1]);
                }
                loadMonthData(currentMonthTime);
                break;
            default:
                break;
        }
    }

    /**
     * @param currentMonthTime 当前月时间
     * @return 标签，解析失败时为null
     */
    public static String[] buildDayLabels(String currentMonthTime) {
        Date currentMonth = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            currentMonth = format.parse(currentMonthTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns null instead of throwing, so callers that index the result must
        // check it first.
        if (currentMonth == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentMonth);
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String month = currentMonthTime.substring(5, 7);
        String[] monthArray = new String[day];
        for (int i = 1; i <= day; i++) {
            if (i < 10) {
                monthArray[i - 1] = month + "." + "0" + i;
            } else {
                monthArray[i - 1] = month + "." + i;
            }
        }
        return monthArray;
    }

    /**
     * @param currentMonthTime 当前月时间
     * @return 月天数
     */
    public static int getDaysInMonth(String currentMonthTime) {
        Date currentMonth = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            currentMonth = format.parse(currentMonthTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int day = 0;
        if (currentMonth != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentMonth);
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return day;
    }

    /**
     * Each call starts its own thread, so quick clicks can leave several requests in flight; the
     * parameter shadows the field, so each thread keeps the month it asked for and the posted
     * check can discard replies for a month no longer shown.
     */
    public final void loadMonthData(String currentMonthTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestBody = new JSONObject();
                try {
                    // Sends the stored login id and the month string; missing preferences are sent
                    // as empty strings.
                    requestBody.put("id", prefs.getString("wxId", ""));
                    requestBody.put("date", currentMonthTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject responseJSONObject = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportheartrate/getMonList", requestBody.toString(), prefs.getString("wxToken", ""));
                // With no response object the task ends: no redraw and no token check.
                if (responseJSONObject != null) {
                    int responseJsonCode = responseJSONObject.optInt("code");
                    if (responseJsonCode == 200) {
                        //响应200
                        Log.e("TAG", "run: " + responseJSONObject.toString());
                        //图表数据(一个代表x轴，一个代表了y轴)
                        final List<Entry> monthValues = new ArrayList<>();
                        //数据库查询数据
                        List<HeartRateItem> monthData = new ArrayList<>();
                        JSONArray jsonArray = responseJSONObject.optJSONArray("result");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                HeartRateItem item = new HeartRateItem();
                                // Only the first ten characters, the yyyy-MM-dd date, of
                                // measurementsTime are kept for matching against days.
                                item.heartDate = jsonObject.optString("measurementsTime").substring(0, 10);
                                item.heartResult = String.valueOf(jsonObject.optInt("measurements"));
                                monthData.add(item);
                            }
                        }
                        // Points are gathered day by day, so x values come out in ascending order
                        // from 1 to the month's length: a record dated "…-05" becomes x 5. Two
                        // records on one day give two points at the same x, and a day number
                        // outside the month adds nothing.
                        for (int i = 1; i <= getDaysInMonth(currentMonthTime); i++) {
                            for (int j = 0; j < monthData.size(); j++) {
                                if (Integer.parseInt(monthData.get(j).heartDate.substring(8)) == i) {
                                    monthValues.add(new Entry(i, Integer.parseInt(monthData.get(j).heartResult)));
                                }
                            }
                        }
                        handler.post(() -> {
                            // Draws only if the field still holds the month this request was for;
                            // a reply for a month the user has already left is dropped.
                            if (currentMonthTime.equals(HeartMonthFragment.this.currentMonthTime)) drawMonthChart(monthValues, currentMonthTime);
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
            private void drawMonthChart(List<Entry> monthValues, String currentMonthTime) {
                if (getActivity() != null) {
                    LineDataSet heartDataSet = new LineDataSet(monthValues, "");
                    heartDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    heartDataSet.setColors(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    heartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                    heartDataSet.setLineWidth(3);
                    heartDataSet.setCircleRadius(2);
                    heartDataSet.setCircleHoleRadius(5);

                    LineData lineData = new LineData(heartDataSet);
                    lineData.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                    lineData.setValueTextSize(12f);

                    XAxis xAxis = heartChart.getXAxis();
                    xAxis.t = false;
                    xAxis.u = false;
                    xAxis.i(2);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.v = false;
                    xAxis.h(0f);
                    xAxis.g(getDaysInMonth(currentMonthTime));

                    YAxis axisLeft = heartChart.getAxisLeft();
                    axisLeft.t = false;
                    axisLeft.u = false;
                    axisLeft.v = false;
                    axisLeft.i(5);
                    axisLeft.g(100f);
                    axisLeft.h(0f);

                    //隐藏右侧Y轴
                    heartChart.getAxisRight().setEnabled(false);

                    //隐藏描述
                    heartChart.getDescription().setEnabled(false);

                    //隐藏图例
                    heartChart.getLegend().setEnabled(false);

                    //禁止双击表盘放大缩小功能
                    heartChart.setDoubleTapToZoomEnabled(false);
                    heartChart.setHighlightPerDragEnabled(false);
                    heartChart.setHighlightPerTapEnabled(false);

                    // Labels are rebuilt from the requested month so the axis always matches the
                    // data just drawn.
                    heartChart.setTime(buildDayLabels(currentMonthTime));
                    heartChart.setData(lineData);
                    heartChart.invalidate();

                    // Tells listeners which month is now on screen, passed as the same "yyyy-MM-dd
                    // HH:mm:ss" string that was requested.
                    Intent intent = new Intent("com.fensavel.update.heart.month.data");
                    intent.putExtra("monthTime", currentMonthTime);
                    getActivity().sendBroadcast(intent);
                }
            }
        }).start();
        // Runs on the calling thread right after the fetch starts, setting the text the chart
        // shows while it has no data.
        heartChart.setNoDataText("暂无数据");
    }
}
