/*
 * Shows one Monday-first week of sleep as a stacked bar chart, and the arrows step the week back
 * or forward. onActivityCreated builds the current week's seven date strings, labels the day
 * columns and starts loadSleepData. onClick moves weekStartMillis by one week, rebuilds
 * displayedWeekDates and loads again. loadSleepData sends the user id, the date and the stored
 * sleep window on a background thread, then pairs same-date records into bars. It hands the chart,
 * the total-time text and the broadcasts to the main thread through handler or runOnUiThread. A
 * reply is used only while displayedWeekDates still holds the array the load started with.
 */
package app.band.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import app.net.HttpUtil;
import app.model.SleepDayRecord;
import app.util.ActivityJumper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepWeekFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; every findViewById in onActivityCreated goes through it, so the view
     * must be inflated before that callback runs.
     */
    public View rootView;
    public BarChart chart;
    public TextView rangeText;
    public TextView sleepTotalText;
    public List<TextView> dayLabels;
    /**
     * Epoch millis of the shown week's first date, keeping the time of day from when the fragment
     * was created. Each arrow tap moves it by exactly DateUtils.WEEK_IN_MILLIS, and it is the only
     * input to the next week's dates.
     */
    public long weekStartMillis;
    /**
     * The week that held the creation day, never reassigned after onActivityCreated. Its first
     * entry is compared with displayedWeekDates[0] to decide whether the range text shows 本周.
     */
    public String[] baseWeekDates;
    /**
     * Replaced by a new array on every arrow tap and read from worker threads, and volatile makes
     * each new array visible there. loadSleepData compares array identity, not contents, to drop
     * replies for a week that is no longer shown.
     */
    public volatile String[] displayedWeekDates;
    public SharedPreferences sp;
    /**
     * Bound to the main looper so worker threads can post view updates through it.
     */
    public Handler handler;
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chart = rootView.findViewById(R.id.bc_sleep_week);

        handler = new Handler(Looper.getMainLooper());

        if (getActivity() != null)
            sp = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);

        LinearLayout jumpLeft = rootView.findViewById(R.id.ll_sleep_week_left_jump);
        LinearLayout jumpRight = rootView.findViewById(R.id.ll_sleep_week_right_jump);
        rangeText = rootView.findViewById(R.id.tv_sleep_week_choose);
        sleepTotalText = rootView.findViewById(R.id.tv_sleep_week_num);

        TextView day1 = rootView.findViewById(R.id.tv_sleep_monday);
        TextView day2 = rootView.findViewById(R.id.tv_sleep_tuesday);
        TextView day3 = rootView.findViewById(R.id.tv_sleep_wednesday);
        TextView day4 = rootView.findViewById(R.id.tv_sleep_thursday);
        TextView day5 = rootView.findViewById(R.id.tv_sleep_friday);
        TextView day6 = rootView.findViewById(R.id.tv_sleep_saturday);
        TextView day7 = rootView.findViewById(R.id.tv_sleep_sunday);

        dayLabels = new ArrayList<>();
        dayLabels.add(day1);
        dayLabels.add(day2);
        dayLabels.add(day3);
        dayLabels.add(day4);
        dayLabels.add(day5);
        dayLabels.add(day6);
        dayLabels.add(day7);

        // Same pattern as buildWeekDates produces, so baseWeekDates[0] can be parsed back to
        // millis below.
        SimpleDateFormat app = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // Two separate calls give two distinct arrays, so the identity check in loadSleepData can
        // never treat baseWeekDates as the displayed week.
        baseWeekDates = buildWeekDates(new Date());
        displayedWeekDates = buildWeekDates(new Date());

        for (int i = 0; i < dayLabels.size(); i++) {
            // In a yyyy-MM-dd HH:mm:ss string, characters 5 to 9 are MM-dd, which the label shows
            // as MM.dd.
            dayLabels.get(i).setText(baseWeekDates[i].substring(5, 10).replace("-","."));
        }

        // On a ParseException the trace is only printed and weekStartMillis keeps its default of
        // 0, which the arrows would then step from.
        try {
            Date firstDate = app.parse(baseWeekDates[0]);
            if (firstDate != null)
                weekStartMillis = firstDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        jumpLeft.setOnClickListener(this);
        jumpRight.setOnClickListener(this);

        // The first load sends the current date-time, while arrow taps send the first date of the
        // chosen week.
        loadSleepData(app.format(new Date()));
    }

    /**
     * Returns seven yyyy-MM-dd HH:mm:ss strings for the week that contains baseDate, with index 0
     * on Monday. Each step sets the day-of-week field relative to Monday and formats the result,
     * so every entry keeps baseDate's time of day. A new array and a new formatter are created on
     * each call.
     */
    public final String[] buildWeekDates(Date baseDate) {
        String[] dates = new String[7];
        SimpleDateFormat app = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(baseDate);

        for (int i = 0; i < dates.length; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + i);
            dates[i] = app.format(calendar.getTime());
        }

        return dates;
    }

    public final void loadSleepData(String date) {
        // Captured before the thread starts, so the check after the network call compares the
        // array at request time with whatever a tap has set since.
        String[] week = displayedWeekDates;   // the week this load is for
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // A missing wxId or wxToken is sent as an empty string rather than skipping
                    // the request.
                    json.put("id", sp.getString("wxId", ""));
                    json.put("date",date);
                    // The window is stored as HH:mm and turned into minutes after midnight, so the
                    // default 22:00 gives 22*60+0 = 1320 and 07:00 gives 420. A value without a
                    // colon or with non-digits throws outside the JSONException catch and ends
                    // this worker thread.
                    String[] startTime = Objects.requireNonNull(sp.getString("sleepStartTime", "22:00")).split(":");
                    String[] endTime = Objects.requireNonNull(sp.getString("sleepEndTime", "07:00")).split(":");
                    int startMinute = Integer.parseInt(startTime[0]) * 60 + Integer.parseInt(startTime[1]);
                    int endMinute = Integer.parseInt(endTime[0]) * 60 + Integer.parseInt(endTime[1]);

                    json.put("start",startMinute);
                    json.put("end",endMinute);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on the worker thread. A null reply falls through to the else branch, as
                // does any code other than 200.
                JSONObject res = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportsleep/getWeekList", json.toString(), sp.getString("wxToken", ""));
                // A reply for a week no longer selected (the arrows were tapped meanwhile) is dropped.
                if (week != displayedWeekDates) return;
                // Only code 200 counts as success. A missing result array leaves recordList empty,
                // which leads to the empty-state display.
                if (res != null && res.optInt("code") == 200) {
                    Log.e("TAG", "run: "+res.toString() );
                    List<SleepDayRecord> recordList = new ArrayList<>();
                    JSONArray resArr = res.optJSONArray("result");
                    SleepDayRecord record;
                    if (resArr != null) {
                        for (int i = 0; i < resArr.length(); i++) {
                            JSONObject resOb = resArr.optJSONObject(i);
                            record = new SleepDayRecord();

                            record.date = resOb.optString("date");
                            record.wake = resOb.optString("wake");
                            record.avgGoSleep = resOb.optString("avgGoSleep");
                            record.avgTime2 = resOb.optString("avgTime2");
                            record.avgTime3 = resOb.optString("avgTime3");
                            record.totalSleep = resOb.optString("totalSleep");
                            record.status = resOb.optInt("status");

                            recordList.add(record);
                        }
                    }

                    // With no activity (the fragment is detached), nothing is shown or broadcast
                    // for this reply.
                    if (getActivity() != null) {

                        //同一天的两个点合并为一个
                        List<SleepDayRecord> mergeList = new ArrayList<>();
                        List<BarEntry> values = new ArrayList<>();

                        // With no records the else branch shows the empty state. mergeList then
                        // stays empty, so the chart below is set with no bars.
                        if (recordList.size() > 0) {

                            //顶部数据取第一条记录
                            SleepDayRecord topRec = recordList.get(0);
                            SleepDayRecord rec;
                            SleepDayRecord rec2;
                            SleepDayRecord newRec;

                            // Only neighbouring records with equal date strings are paired. Record
                            // i's totalSleep, read as H:mm, becomes avgTime2 in minutes, and
                            // record i+1's becomes avgTime3. For example, 03:30 and 04:15 give 210
                            // and 255, the two segments of one bar. A date that appears once
                            // yields no bar, and three equal dates in a row yield two merged
                            // records.
                            for (int i = 0; i < recordList.size(); i++) {
                                rec = recordList.get(i);
                                // True only while a next record exists, so the last record can
                                // only be the second half of a pair.
                                if (i + 1 <= recordList.size() - 1) {
                                    rec2 = recordList.get(i + 1);

                                    if (rec.date.equals(rec2.date)) {
                                        String[] time = rec.totalSleep.split(":");
                                        String[] time2 = rec2.totalSleep.split(":");

                                        int goSleep = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
                                        int wake = Integer.parseInt(time2[0]) * 60 + Integer.parseInt(time2[1]);

                                        newRec = new SleepDayRecord();
                                        newRec.date = rec.date;
                                        newRec.avgTime2 = String.valueOf(goSleep);
                                        newRec.avgTime3 = String.valueOf(wake);

                                        mergeList.add(newRec);
                                    }

                                }
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    String[] sleep = topRec.avgTime2.split(":");
                                    String[] wake = topRec.avgTime3.split(":");

                                    int goSleepMinute = Integer.parseInt(sleep[0]) * 60 + Integer.parseInt(sleep[1]);
                                    int wakeMinute = Integer.parseInt(wake[0]) * 60 + Integer.parseInt(wake[1]);

                                    // topRec's avgTime2 and avgTime3 are each read as H:mm and
                                    // added. For example, 06:40 (400) plus 01:05 (65) is 465
                                    // minutes, shown as 7小时45分.
                                    int totalSleep = wakeMinute + goSleepMinute;
                                    sleepTotalText.setText(totalSleep / 60 + "小时" + totalSleep % 60 + "分");
                                }
                            });

                            // Called from the worker thread. The argument order maps go to
                            // avgGoSleep, wake to avgTime3, begin to avgTime2 and end to wake.
                            sendSleepBroadcast(topRec.avgGoSleep, topRec.avgTime3, topRec.avgTime2, topRec.wake);

                        }else
                            handler.post(SleepWeekFragment.this::showEmptySleep);

                        // For each weekday index i, every merged record whose first ten characters
                        // equal week[i]'s yyyy-MM-dd adds a bar at x = i, so the time part is
                        // ignored. Using the captured week keeps the x positions tied to the week
                        // that was requested.
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < mergeList.size(); j++) {
                                float goSleepMin = 0;
                                float wakeTime = 0;

                                if (week[i].substring(0, 10).equals(mergeList.get(j).date.substring(0, 10))) {
                                    goSleepMin = Float.parseFloat(mergeList.get(j).avgTime2);
                                    wakeTime = Float.parseFloat(mergeList.get(j).avgTime3);
                                    // Two values make one stacked bar: avgTime2 minutes at the
                                    // bottom with avgTime3 minutes on top.
                                    values.add(new BarEntry(i, new float[]{goSleepMin, wakeTime}));
                                }
                            }
                        }

                        // The chart is built on the main thread. The two colours apply in turn to
                        // the two stack segments of every bar.
                        handler.post(() -> {
                            BarDataSet lineDataSet = new BarDataSet(values, "");
                            lineDataSet.setColors(Color.parseColor("#B58F8D"), Color.parseColor("#D9B1AF"));
                            lineDataSet.setDrawValues(false);

                            BarData lineData = new BarData(lineDataSet);
                            lineData.setBarWidth(0.3f);

                            XAxis xAxis = chart.getXAxis();
                            xAxis.t=(false);
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            xAxis.v=(false);
                            xAxis.setAxisLineColor(Color.parseColor("#D9B1AF"));
                            xAxis.setAxisLineWidth(1.5f);
                            xAxis.h(-0.3f);
                            xAxis.g(6.3f);

                            YAxis leftAxis = chart.getAxisLeft();
                            leftAxis.t = (false);
                            leftAxis.u = (false);
                            leftAxis.v = (false);
                            leftAxis.i(5);
                            leftAxis.g(1440);
                            leftAxis.h(0);

                            chart.getAxisRight().setEnabled(false);

                            chart.getLegend().setEnabled(false);

                            chart.getDescription().setEnabled(false);

                            chart.setDoubleTapToZoomEnabled(false);
                            // setData alone does not redraw; invalidate makes the chart draw the
                            // new bars.
                            chart.setData(lineData);
                            chart.invalidate();
                        });
                    }
                } else {
                    //未获取到该周的睡眠记录
                    handler.post(SleepWeekFragment.this::showEmptySleepFallback);

                    // Reached only for a current week whose reply is null or not 200, because
                    // stale replies returned earlier. A msg other than "true" opens LoginActivity,
                    // while a null check reply changes nothing further.
                    JSONObject res2 = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + sp.getString("wxToken", ""));

                    if (res2 != null) {
                        if (!res2.optString("msg").equals("true"))
                            ActivityJumper.jump(getActivity(), LoginActivity.class);
                    }
                }
            }
        }).start();

        // Runs on the calling thread right after the worker starts, before any reply, so it always
        // precedes setData.
        chart.setNoDataText("暂无数据");
    }

    /**
     * Called on the main thread through handler. It shows a zero total and broadcasts all four
     * times as 00:00:00.
     */
    private void showEmptySleep() {
        sleepTotalText.setText("0小时0分");
        sendSleepBroadcast("00:00:00", "00:00:00", "00:00:00", "00:00:00");
    }

    /**
     * Same display and broadcast as showEmptySleep, used when the request itself did not succeed.
     */
    private void showEmptySleepFallback() {
        sleepTotalText.setText("0小时0分");
        sendSleepBroadcast("00:00:00", "00:00:00", "00:00:00", "00:00:00");
    }

    /**
     * Sends the four sleep times with sleepFlag 2. It does nothing when the fragment has no
     * activity, and it is called from both worker and main threads.
     */
    public final void sendSleepBroadcast(String go, String wake,String begin,String end) {
        Intent esIntent = new Intent("com.fensavel.data.sleep");
        if (getActivity()!=null){
            esIntent.putExtra("sleepFlag", 2);
            esIntent.putExtra("avgGoSleep", go);
            esIntent.putExtra("avgTime3", wake);
            esIntent.putExtra("avgTime2", begin);
            esIntent.putExtra("wake", end);
            // Limits delivery to receivers inside this app's own package.
            esIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(esIntent);
        }

    }

    /**
     * Both arrows run the same steps with opposite signs and have no bound, so future weeks can be
     * chosen too. Two left taps followed by two right taps bring weekStartMillis back to its start
     * and the label back to 本周.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.ll_sleep_week_left_jump:
                weekStartMillis -= DateUtils.WEEK_IN_MILLIS;
                //选择上周
                displayedWeekDates = buildWeekDates(new Date(weekStartMillis));
                String c_left_Start = displayedWeekDates[0].substring(5, 10).replace("-", ".");
                String c_left_end = displayedWeekDates[6].substring(5, 10).replace("-", ".");
                // Full strings, time included, are compared. Stepping back to the starting week
                // rebuilds the same text as baseWeekDates[0], because the millis came from parsing
                // it.
                rangeText.setText(baseWeekDates[0].equals(displayedWeekDates[0]) ? "本周" : (c_left_Start + "~" + c_left_end));

                for (int i = 0; i < dayLabels.size(); i++) {
                    dayLabels.get(i).setText(displayedWeekDates[i].substring(5, 10).replace("-","."));
                }

                // Passes the week's first date, which is also the array that the identity check in
                // loadSleepData captures.
                loadSleepData(displayedWeekDates[0]);

                break;
            case R.id.ll_sleep_week_right_jump:
                weekStartMillis += DateUtils.WEEK_IN_MILLIS;
                //选择下周
                displayedWeekDates = buildWeekDates(new Date(weekStartMillis));
                String c_right_Start = displayedWeekDates[0].substring(5, 10).replace("-", ".");
                String c_right_end = displayedWeekDates[6].substring(5, 10).replace("-", ".");
                rangeText.setText(baseWeekDates[0].equals(displayedWeekDates[0]) ? "本周" : (c_right_Start + "~" + c_right_end));

                for (int i = 0; i < dayLabels.size(); i++) {
                    dayLabels.get(i).setText(displayedWeekDates[i].substring(5, 10).replace("-","."));
                }

                loadSleepData(displayedWeekDates[0]);

                break;

            default:
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_sleep_week, container, false);

        return rootView;
    }

}
