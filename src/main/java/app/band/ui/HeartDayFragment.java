/*
 * Shows one day of heart-rate readings as a line chart and lets the user step backwards and
 * forwards one day at a time. onActivityCreated makes the current moment the shown day and calls
 * loadHeartData. loadHeartData posts the user id and the chosen time to the server on a new
 * thread, turns each returned reading into a point whose x is minutes since midnight, and hands
 * the points to the main-thread handler to draw. onClick shifts lastTimeMillis by one day, updates
 * the date label and reloads. lastTimeMillis is the shared state each finished request checks to
 * learn whether its day is still the one shown, and a non-200 reply triggers a token check that
 * may open LoginActivity.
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

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import app.net.HttpUtil;
import util.ActivityUtils;
import com.fensavel.modellingstyle.bean.HeartRateItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

public class HeartDayFragment extends Fragment implements View.OnClickListener {

    /**
     * Preferences file "band", which supplies the wxId and wxToken sent with every request; it
     * stays null if the fragment had no activity in onActivityCreated.
     */
    public SharedPreferences prefs;
    public LineChart chart;
    /**
     * Bound to the main looper, because fetch threads must post their chart updates here; views
     * may only be touched on the main thread.
     */
    public Handler handler;

    public TextView dateText;

    /**
     * Epoch milliseconds inside the day being shown; each click moves it by exactly 86400000 ms
     * (24 * 60 * 60 * 1000), and finished requests compare against it to drop results for a day no
     * longer shown.
     */
    public long lastTimeMillis;

    /**
     * Today's date as yyyy-MM-dd, fixed at creation; navigation shows the 今日 label instead of a
     * date whenever it lands back on this value.
     */
    public String dayOfMonth;
    /**
     * The first 10 characters of this pattern's output are the date part, which is why the code
     * cuts dates with substring(0, 10).
     */
    public SimpleDateFormat dateFormat;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_heart_day, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chart = (LineChart)rootView.findViewById(R.id.lc_heart_day);
        handler = new Handler(Looper.getMainLooper());

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The full timestamp, not just the date, is what gets sent as the request's date value.
        String todayTime = dateFormat.format(new Date());
        dayOfMonth = todayTime.substring(0, 10);
        Date today = new Date();
        lastTimeMillis = today.getTime();
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }
        LinearLayout llLeftJump = (LinearLayout)rootView.findViewById(R.id.ll_heart_day_left_jump);
        LinearLayout llRightJump = (LinearLayout)rootView.findViewById(R.id.ll_heart_day_right_jump);
        dateText = (TextView)rootView.findViewById(R.id.tv_heart_day_choose);
        llLeftJump.setOnClickListener(this);
        llRightJump.setOnClickListener(this);
        // The date label is not set here, so it keeps its layout text until the first jump.
        loadHeartData(todayTime);
    }

    /**
     * Fetches and draws the readings for the day containing time, a string in dateFormat's
     * pattern. Every call starts its own thread, so quick clicks can leave several requests in
     * flight; day captures lastTimeMillis at call time so that only the request for the day still
     * on screen gets drawn.
     */
    public final void loadHeartData(String time) {
        final long day = lastTimeMillis;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject postData = new JSONObject();
                try {
                    // Missing preference values are sent as empty strings rather than omitted.
                    postData.put("id", prefs.getString("wxId", ""));
                    postData.put("date", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://203.0.113.10:8388/jeecg-boot/sportheartrate/getDayList";
                // A null result ends the thread with no chart change and no token check.
                JSONObject result = HttpUtil.postJson(url, postData.toString(), prefs.getString("wxToken", ""));
                if (result != null) {
                    // Only code 200 is treated as data; any other code falls through to the token
                    // check below.
                    if (result.optInt("code") == 200) {
                        Log.e("TAG", "run: " + result.toString());
                        final List<Entry> chartData = new ArrayList<>();
                        List<HeartRateItem> items = new ArrayList<>();
                        JSONArray itemArray = result.optJSONArray("result");
                        if (itemArray != null) {
                            for (int i = 0; i < itemArray.length(); i++) {
                                JSONObject item = itemArray.optJSONObject(i);
                                HeartRateItem heartRateItem = new HeartRateItem();
                                // Keeps characters 11 to 15 of measurementsTime, which is HH:mm
                                // when the value starts yyyy-MM-dd HH:mm; a value shorter than 16
                                // characters throws StringIndexOutOfBoundsException and ends the
                                // thread.
                                heartRateItem.heartTime = item.optString("measurementsTime").substring(11, 16);
                                // optInt gives 0 when measurements is missing or not numeric, so
                                // such a reading plots at y = 0.
                                heartRateItem.heartResult = String.valueOf(item.optInt("measurements"));
                                items.add(heartRateItem);
                            }
                        }
                        // With one reading or none, chartData stays empty and an empty data set is
                        // drawn, so a single reading is never plotted.
                        if (items.size() > 1) {
                            for (HeartRateItem item : items) {
                                //横坐标为当天的分钟数
                                int hour = Integer.parseInt(item.heartTime.substring(0, item.heartTime.indexOf(":")));
                                int min = Integer.parseInt(item.heartTime.substring(item.heartTime.indexOf(":") + 1));
                                // Example: "08:30" gives 8 * 60 + 30 = 510, and a whole day spans
                                // x from 0 to 1439.
                                int x = hour * 60 + min;
                                // heartResult was built with String.valueOf of an int above, so
                                // parsing it back cannot fail.
                                int y = Integer.parseInt(item.heartResult);
                                Entry entry = new Entry(x, y);
                                chartData.add(entry);
                            }
                        }
                        if (getActivity() != null) {
                            handler.post(() -> {
                                // Drops stale responses. If the user jumped to another day after
                                // this request started, lastTimeMillis has moved by 86400000 and
                                // no longer equals day. The activity is checked again because the
                                // fragment can detach between the post and the run.
                                if (getActivity() != null && day == lastTimeMillis) {
                                    LineDataSet set1 = new LineDataSet(chartData, "");
                                    set1.setCircleColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                    set1.setColors(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                    //曲线使用水平贝塞尔模式
                                    set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                    //设置折线宽度
                                    set1.setLineWidth(3f);
                                    //设置折线上圆点半径
                                    set1.setCircleRadius(2f);
                                    //设置折线上圆点圆心空洞半径
                                    set1.setCircleHoleRadius(5f);
                                    LineData dataSets = new LineData(set1);
                                    dataSets.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                    //设置折线上的文字大小
                                    dataSets.setValueTextSize(12f);
                                    XAxis xAxis = chart.getXAxis();
                                    //隐藏网格线
                                    xAxis.t = false;
                                    xAxis.u = false;
                                    //设置X轴显示条数
                                    xAxis.i(2);
                                    //设置X轴显示位置(默认在上面)
                                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                    xAxis.v = false;
                                    //设置x轴最大值和最小值也就是x轴坐标起点和终点
                                    xAxis.g(1700f);
                                    xAxis.h(0);

                                    YAxis yLeftAxis = chart.getAxisLeft();
                                    //隐藏网格线
                                    yLeftAxis.t = false;
                                    yLeftAxis.u = false;
                                    //隐藏左方Y轴
                                    yLeftAxis.v = false;
                                    //设置Y轴显示条数
                                    yLeftAxis.i(5);
                                    //设置Y轴最大值和最小值也就是Y轴坐标起点和终点
                                    yLeftAxis.g(100);
                                    yLeftAxis.h(0);

                                    //隐藏右方Y轴
                                    chart.getAxisRight().setEnabled(false);
                                    //隐藏描述
                                    chart.getDescription().setEnabled(false);
                                    //隐藏图例
                                    chart.getLegend().setEnabled(false);
                                    //禁用双击缩放
                                    chart.setDoubleTapToZoomEnabled(false);
                                    //设置拖动时不会突出显示值。(在点击一个值后才会出现一个很大的十字)
                                    chart.setHighlightPerDragEnabled(false);
                                    //设置轻敲时不会突出显示值。(在点击一个值后才会出现一个很大的十字)
                                    chart.setHighlightPerTapEnabled(false);
                                    // setData replaces the previous day's data, and invalidate
                                    // forces the redraw.
                                    chart.setData(dataSets);
                                    chart.invalidate();

                                    // After each successful draw, broadcasts the requested time
                                    // string under dayTime so receivers of this action can follow
                                    // the day on screen.
                                    Intent intent = new Intent("com.fensavel.update.heart.day.data");
                                    intent.putExtra("dayTime", time);
                                    getActivity().sendBroadcast(intent);
                                }
                            });
                        }
                    } else  {
                        // Reached for any non-200 code. The stored token is checked with a GET;
                        // unless the reply's msg is exactly "true", the login screen is started,
                        // and a null reply leaves the user where they are.
                        String check = "http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + prefs.getString("wxToken", "");
                        JSONObject authResult = HttpUtil.getJson(check);
                        if (authResult != null) {
                            String msg = authResult.optString("msg");
                            if (!msg.equals("true")) {
                                ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                            }
                        }
                    }
                }
            }
        }).start();

        // Runs on the caller's thread right after the fetch starts, before any result arrives.
        chart.setNoDataText("暂无数据");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        // Both branches mirror each other: shift by one day, format, choose the label, reload.
        switch (view.getId()) {
            case R.id.ll_heart_day_left_jump:
                // Example: from today, one step back puts lastTimeMillis 86400000 ms earlier, so
                // its date part differs from dayOfMonth and the label shows that date. A step
                // forward brings it back to dayOfMonth and shows 今日.
                lastTimeMillis -= 86400000L;
                Date lastDay = new Date(lastTimeMillis);
                String lastTime = dateFormat.format(lastDay);
                // Only the yyyy-MM-dd parts are compared, so the time of day carried in
                // lastTimeMillis does not matter here.
                if (dayOfMonth.equals(lastTime.substring(0, 10))) {
                    dateText.setText("今日");
                } else {
                    dateText.setText(lastTime.substring(0, 10));
                }
                loadHeartData(lastTime);
                break;
            case R.id.ll_heart_day_right_jump:
                // The code sets no upper limit, so days after today can also be requested.
                lastTimeMillis += 86400000L;
                Date nextDay = new Date(lastTimeMillis);
                String nextTime = dateFormat.format(nextDay);
                if (dayOfMonth.equals(nextTime.substring(0, 10))) {
                    dateText.setText("今日");
                } else {
                    dateText.setText(nextTime.substring(0, 10));
                }
                loadHeartData(nextTime);
                break;
            default:
                break;
        }
    }
}
