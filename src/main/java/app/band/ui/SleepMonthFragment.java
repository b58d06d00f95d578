/*
 * Shows one month of sleep data as a stacked bar chart, a total-sleep text and a broadcast of
 * summary times. onActivityCreated binds the views, selects the current month and calls loadData.
 * The arrow clicks move year and month, rewrite currentDate and the range labels, then call
 * loadData again. loadData posts the month and the stored bedtime window to the server on a new
 * thread, parses the reply into SleepDayRecord objects, pairs same-date records into bar entries
 * and hands drawing to the main-thread handler. currentDate is shared between the click handler
 * and the worker, which drops replies for a month no longer selected.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;

import app.net.HttpUtil;
import app.model.SleepDayRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.ActivityUtils;

/**
 * 睡眠月统计页面
 */
public class SleepMonthFragment extends Fragment implements View.OnClickListener {
    public int year;//年份
    public int month;//月份
    /**
     * Month number at creation; it never changes and, together with the calendar's current year,
     * decides when the selector reads 本月.
     */
    public int thisMonth;//本月
    /**
     * Selected month as yyyy-MM-dd HH:mm:ss; written on the main thread and read by the loadData
     * worker, so volatile makes each new value visible there.
     */
    public volatile String currentDate;//当前日期
    public View rootView;//主布局
    public BarChart chart;//图表
    public TextView chooseView;//月份选择视图
    public TextView startDateView;//开始日期视图
    public TextView endDateView;//结束日期视图
    public TextView sleepTotalView;//总睡眠时间
    /**
     * Posts chart drawing and empty-state updates from the loadData worker onto the main looper.
     */
    public Handler handler;//主线程处理器
    /**
     * Holds the user id, token and bedtime window that loadData reads; assigned only when the
     * fragment has an activity in onActivityCreated.
     */
    public SharedPreferences prefs;

    public SleepMonthFragment() {

    }

    /**
     * 获取指定日期下的天数
     *
     * @param date 指定日期
     * @return 指定日期下的天数，日期无法解析时为0
     */
    public static int daysInMonth(SleepMonthFragment sleepMonthFragment, String date) {
        // A string that fails to parse leaves d null and the method returns 0, so the chart loop
        // in loadData then runs no iterations.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // getActualMaximum follows the parsed month and year, e.g. 29 for February of a leap year
        // and 28 otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; onActivityCreated reads rootView to bind the views, so this must run
        // first.
        rootView = inflater.inflate(R.layout.fragment_sleep_month, container, false);
        return rootView;
    }

    /**
     * 显示无数据界面
     */
    public static void showEmptyState(SleepMonthFragment sleepMonthFragment) {
        // Callers post this through handler, so the text update runs on the main thread; the
        // broadcast carries zero times for all four values.
        sleepMonthFragment.sleepTotalView.setText("0小时0分");//显示总时间
        sleepMonthFragment.sendSleepBroadcast("00:00:00", "00:00:00", "00:00:00", "00:00:00");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chart = rootView.findViewById(R.id.bc_sleep_month);//绑定图表
        handler = new Handler(Looper.getMainLooper());//主线程处理器
        if (getActivity() != null)
            prefs = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        LinearLayout leftJump = rootView.findViewById(R.id.ll_sleep_month_left_jump);//左跳动
        LinearLayout rightJump = rootView.findViewById(R.id.ll_sleep_month_right_jump);//右跳动
        SimpleDateFormat sdf_md = new SimpleDateFormat("MM.dd", Locale.CHINA);
        SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // year, month and thisMonth are cut from fixed positions of this pattern: characters 0–3
        // are the year and 5–6 the month.
        currentDate = sdf_full.format(new Date());//默认显示当前月份
        year = Integer.parseInt(currentDate.substring(0, 4));//当前年份
        month = Integer.parseInt(currentDate.substring(5, 7));//当前月份
        thisMonth = Integer.parseInt(currentDate.substring(5, 7));//当前月份
        chooseView = rootView.findViewById(R.id.tv_sleep_month_choose);//月份选择视图
        sleepTotalView = rootView.findViewById(R.id.tv_sleep_month_num);//总睡眠时间
        startDateView = rootView.findViewById(R.id.tv_sleep_month_start);//开始日期视图
        endDateView = rootView.findViewById(R.id.tv_sleep_month_end);//结束日期视图
        //获取本月的开始时间
        Calendar calendar1 = Calendar.getInstance();
        // Adding zero months leaves the calendar at now; setting DATE to 1 moves it to the first
        // day of this month.
        calendar1.add(Calendar.MONTH, 0);
        calendar1.set(Calendar.DATE, 1);
        //获取本月的结束时间
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.MONTH, 0);
        // The end calendar is set to the month's last day, so for a 30-day month the range labels
        // read MM.01 to MM.30.
        int day = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar2.set(Calendar.DATE, day);
        startDateView.setText(sdf_md.format(calendar1.getTime()));
        endDateView.setText(sdf_md.format(calendar2.getTime()));
        leftJump.setOnClickListener(this);
        rightJump.setOnClickListener(this);
        // Runs last, after chart, handler and prefs are set, since the worker and drawChart use
        // all three.
        loadData(currentDate);
    }

    /**
     * 获取指定日期该月的日期信息
     *
     * @param date 指定日期
     * @return 该月的日期信息
     */
    public static String[] buildDayLabels(String date) {
        // Returns null when the date does not parse; onClick then leaves the range labels as they
        // were.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            int number_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Labels reuse the month text at positions 5–6 of the input and zero-pad the day, so
            // month part 04 with 30 days gives 04.01 through 04.30; onClick uses the first and
            // last elements.
            String month = date.substring(5, 7);
            String[] monthLabels = new String[number_month];
            for (int i = 1; i <= number_month; i++) {
                if (i < 10)
                    monthLabels[i - 1] = month + ".0" + i;
                else monthLabels[i - 1] = month + "." + i;
            }
            return monthLabels;
        } else return null;
    }

    /**
     * 加载数据
     */
    public final void loadData(String date) {
        // All network and parsing work runs on a plain new thread; UI changes go back through
        // handler or runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // The body carries the user id, the selected date string and the bedtime
                    // window in minutes after midnight, e.g. the defaults 22:00 and 07:00 become
                    // 1320 and 420.
                    json.put("id", prefs.getString("wxId", ""));
                    json.put("date", date);
                    String sleepStartTime = prefs.getString("sleepStartTime", "22:00");
                    String sleepEndTime = prefs.getString("sleepEndTime", "07:00");
                    String[] s = Objects.requireNonNull(sleepStartTime).split(":");
                    String[] e = Objects.requireNonNull(sleepEndTime).split(":");
                    int begin = Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
                    int end = Integer.parseInt(e[0]) * 60 + Integer.parseInt(e[1]);
                    json.put("start", begin);
                    json.put("end", end);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                // Sent with the stored token; when the response is null none of the branches below
                // runs and the screen is left unchanged.
                JSONObject response = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportsleep/getMonList", json.toString(), prefs.getString("wxToken", ""));
                // A reply for a month no longer selected (the arrows were tapped meanwhile) is dropped.
                if (!date.equals(currentDate)) return;
                if (response != null) {
                    // Only code 200 is treated as data; any other code shows the empty state and
                    // then checks the token.
                    if (response.optInt("code") == 200) {
                        Log.e("TAG", "run: " + response.toString());
                        List<SleepDayRecord> records = new ArrayList<>();//构造数据结构
                        // A missing result array leaves records empty, which leads to the empty
                        // state below.
                        JSONArray array = response.optJSONArray("result");
                        if (array != null)
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                SleepDayRecord sleepDayRecord = new SleepDayRecord();
                                // optString gives an empty string for absent fields, so every
                                // record field is non-null.
                                sleepDayRecord.date = object.optString("date");
                                sleepDayRecord.wake = object.optString("wake");
                                sleepDayRecord.avgGoSleep = object.optString("avgGoSleep");
                                sleepDayRecord.avgTime2 = object.optString("avgTime2");
                                sleepDayRecord.avgTime3 = object.optString("avgTime3");
                                sleepDayRecord.totalSleep = object.optString("totalSleep");
                                sleepDayRecord.status = object.optInt("status");
                                records.add(sleepDayRecord);
                            }
                        // Without an attached activity nothing is drawn and the empty state is
                        // posted instead.
                        if (getActivity() != null) {
                            final List<BarEntry> entries = new ArrayList<>();//条形图数据集合
                            final List<SleepDayRecord> temp = new ArrayList<>();//按日期合并后的数据集合
                            if (records.size() > 0) {
                                // Only the first record feeds the total text and the broadcast,
                                // however many records arrived.
                                final SleepDayRecord sleepDayRecord = records.get(0);
                                // Each record is compared with the next one; when their dates
                                // match, a merged record keeps the date and stores the first
                                // record's totalSleep as minutes in avgTime2 and the second's in
                                // avgTime3, e.g. 1:30 and 4:15 become 90 and 255. A date with a
                                // single record produces no merged entry, and three records of one
                                // date produce two.
                                for (int i = 0; i < records.size(); i++) {
                                    SleepDayRecord sdr1 = records.get(i);
                                    if (i + 1 <= records.size() - 1) {
                                        SleepDayRecord sdr2 = records.get(i + 1);
                                        if (sdr1.date.equals(sdr2.date)) {
                                            String[] deepS = sdr1.totalSleep.split(":");
                                            String[] shallowS = sdr2.totalSleep.split(":");
                                            SleepDayRecord sdr = new SleepDayRecord();
                                            sdr.date = sdr1.date;
                                            sdr.avgTime2 = String.valueOf((Integer.parseInt(deepS[0]) * 60 + Integer.parseInt(deepS[1])));
                                            sdr.avgTime3 = String.valueOf(Integer.parseInt(shallowS[0]) * 60 + Integer.parseInt(shallowS[1]));
                                            temp.add(sdr);
                                        }
                                    }
                                }
                                //设置总睡眠时间
                                getActivity().runOnUiThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        // Both values are read as H:MM and summed in minutes, e.g.
                                        // 2:10 and 5:20 give 130 + 320 = 450, shown as 7小时30分.
                                        String[] deep = sleepDayRecord.avgTime2.split(":");
                                        String[] shallow = sleepDayRecord.avgTime3.split(":");
                                        int allTime = Integer.parseInt(deep[0]) * 60 + Integer.parseInt(deep[1]) + Integer.parseInt(shallow[0]) * 60 + Integer.parseInt(shallow[1]);
                                        int hour = allTime / 60;
                                        int minute = allTime % 60;
                                        sleepTotalView.setText(hour + "小时" + minute + "分");
                                    }
                                });
                                // Sent from the worker thread, right after the text update is
                                // queued.
                                sendSleepBroadcast(sleepDayRecord.avgGoSleep, sleepDayRecord.avgTime3, sleepDayRecord.avgTime2, sleepDayRecord.wake);
                            } else handler.post(() -> showEmptyState(SleepMonthFragment.this));
                            // For each day of the month, every merged record whose day-of-month
                            // (characters 8–9 of its date) equals that day adds a stacked bar at x
                            // = day, with deep then shallow minutes; days without a match get no
                            // bar. daysInMonth is evaluated again on each outer pass.
                            for (int i = 1; i <= daysInMonth(SleepMonthFragment.this, date); i++) {
                                for (int j = 0; j < temp.size(); j++) {
                                    if (Integer.parseInt(temp.get(j).date.substring(8, 10)) == i) {
                                        float deep = Float.parseFloat(temp.get(j).avgTime2);
                                        float shallow = Float.parseFloat(temp.get(j).avgTime3);
                                        float[] f = new float[]{deep, shallow};
                                        entries.add(new BarEntry(i, f));
                                    }
                                }
                            }
                            // Drawing is queued on the main thread; when no merged record matched,
                            // entries is empty and the chart gets an empty data set.
                            handler.post(() -> drawChart(entries, date));
                        } else handler.post(() -> showEmptyState(SleepMonthFragment.this));
                    } else {
                        handler.post(() -> showEmptyState(SleepMonthFragment.this));
                        // After the empty state is posted, the token is checked; a reply whose msg
                        // is anything but true opens LoginActivity, while a null reply does
                        // nothing.
                        JSONObject root = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + prefs.getString("wxToken", ""));
                        if (root != null) {
                            if (!root.optString("msg").equals("true"))
                                ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                        }
                    }
                }
            }

            // Runs on the main thread through handler and replaces the chart's data on every call;
            // the two colors go to the first and second stack value of each bar.
            void drawChart(List<BarEntry> entries, String date) {
                BarDataSet dataSet = new BarDataSet(entries, "");
                dataSet.setColors(Color.parseColor("#B58F8D"), Color.parseColor("#D9B1AF"));
                dataSet.setDrawValues(false);
                BarData data = new BarData(dataSet);
                // Bar width is in x-axis units, so each daily bar fills half of its day slot.
                data.setBarWidth(0.5f);
                //X轴
                XAxis xAxis = chart.getXAxis();
                xAxis.t = false;
                xAxis.i(2);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.v = false;
                xAxis.setAxisLineColor(Color.parseColor("#D9B1AF"));
                xAxis.setAxisLineWidth(1.5f);
                xAxis.h(1.0f);
                // The day count comes from the same date the entries were built for, so the axis
                // and the bars describe one month.
                int days = daysInMonth(SleepMonthFragment.this, date);
                xAxis.g(days);
                //Y轴
                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.t = false;
                leftAxis.u = false;
                leftAxis.v = false;
                leftAxis.i(5);
                leftAxis.g(1440f);
                leftAxis.h(0f);
                YAxis rightAxis = chart.getAxisRight();
                rightAxis.setEnabled(false);//隐藏右侧Y轴
                //隐藏图例描述
                Legend legend = chart.getLegend();
                legend.setEnabled(false);
                Description description = chart.getDescription();
                description.setEnabled(false);
                chart.setDoubleTapToZoomEnabled(false);//禁止双击缩放
                // setData followed by invalidate redraws the chart for the new month.
                chart.setData(data);
                chart.invalidate();
            }
        }).start();
        // Runs on the calling thread as soon as the worker starts, before any reply arrives.
        chart.setNoDataText("暂无数据");
    }

    /**
     * 发送睡眠广播消息
     */
    public final void sendSleepBroadcast(String sleepStart, String sleepEnd, String sleepDur, String sleepWake) {
        // The intent is limited to this app's package and sent only when an activity is attached;
        // the sleepEnd and sleepDur arguments go out under the avgTime3 and avgTime2 keys,
        // matching how loadData passes those record fields.
        Intent intent = new Intent("com.fensavel.data.sleep");//发送广播
        if (getActivity() != null) {
            intent.putExtra("sleepFlag", 2);
            intent.putExtra("avgGoSleep", sleepStart);
            intent.putExtra("avgTime3", sleepEnd);
            intent.putExtra("avgTime2", sleepDur);
            intent.putExtra("wake", sleepWake);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * 点击事件
     *
     * @param v 视图对象
     */
    @Override
    public void onClick(View v) {
        // Both arrows step the month with wrap-around and then share the final loadData call;
        // other ids return early without loading.
        switch (v.getId()) {
            case R.id.ll_sleep_month_left_jump://往左跳动
                // Going left from month 1 reaches 0, which becomes month 12 of the previous year.
                month--;
                if (month == 0) {
                    month = 12;
                    year--;
                }
                // The rebuilt date uses an unpadded day 1, which the parse pattern still accepts,
                // and the month stays at characters 5–6 for the substring reads.
                currentDate = year + "-" + (month < 10 ? ("0" + month) : month) + "-1" + " 11:11:11";
                // 本月 shows only when the selection equals the creation month in the calendar's
                // current year; otherwise the month number plus 月 is shown.
                chooseView.setText(thisMonth == month && year == Calendar.getInstance().get(Calendar.YEAR) ? "本月" : (month + "月"));
                String[] labels = buildDayLabels(currentDate);
                if (labels != null) {
                    startDateView.setText(labels[0]);
                    endDateView.setText(labels[labels.length - 1]);
                }
                break;
            case R.id.ll_sleep_month_right_jump://往右跳动
                month++;
                // Going right from month 12 reaches 13, which becomes month 1 of the next year.
                if (month == 13) {
                    month = 1;
                    year++;
                }
                currentDate = year + "-" + (month < 10 ? ("0" + month) : month) + "-1" + " 11:11:11";
                chooseView.setText(thisMonth == month && year == Calendar.getInstance().get(Calendar.YEAR) ? "本月" : (month + "月"));
                String[] labels1 = buildDayLabels(currentDate);
                if (labels1 != null) {
                    startDateView.setText(labels1[0]);
                    endDateView.setText(labels1[labels1.length - 1]);
                }
                break;
            default:
                return;
        }
        // currentDate is already updated here, so a reply still pending for the previous month
        // fails the worker's date check and is dropped.
        loadData(currentDate);
    }
}
