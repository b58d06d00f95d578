/*
 * Shows one day's steps as an hourly bar chart with a tap marker and the latest step count, and
 * the arrows move a day back or forward. onActivityCreated records today's date and starts
 * loadStepsData. onClick moves dayMillis by one day, updates the label and loads again.
 * loadStepsData sends the id and date on a new thread, groups records by the hour in createTime,
 * and posts the chart, the count and a steps broadcast to the main thread through handler. A reply
 * is applied only while dayMillis still equals the value captured at the start; a non-200 code
 * starts a token check that may open LoginActivity.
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

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import app.net.HttpUtil;
import app.model.StepRecord;
import app.util.ActivityJumper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsDayFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BarChart chart;
    public TextView dayChooseText;
    public TextView stepsNumText;
    /**
     * The chosen day in epoch millis, keeping the time of day from creation. Each tap moves it by
     * DateUtils.DAY_IN_MILLIS, and its value also marks whether a reply is stale.
     */
    public long dayMillis;
    /**
     * Used only on the main thread, in onActivityCreated and onClick, to turn dayMillis into the
     * request date.
     */
    public SimpleDateFormat format;
    /**
     * The yyyy-MM-dd part of the creation date, compared with the chosen day to decide whether the
     * label shows 今日.
     */
    public String today_day;
    public SharedPreferences sp;
    public Handler handler;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chart = rootView.findViewById(R.id.bc_steps_day);

        handler = new Handler(Looper.getMainLooper());

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String today = format.format(new Date());
        today_day = today.substring(0, 10);
        dayMillis = new Date().getTime();
        if (getActivity() != null) {
            sp = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }

        LinearLayout jumpLeft = rootView.findViewById(R.id.ll_steps_day_left_jump);
        LinearLayout jumpRight = rootView.findViewById(R.id.ll_steps_day_right_jump);
        dayChooseText = rootView.findViewById(R.id.tv_steps_day_choose);
        stepsNumText = rootView.findViewById(R.id.tv_steps_day_num);

        jumpLeft.setOnClickListener(this);
        jumpRight.setOnClickListener(this);

        // The first load sends the full current date-time string, as the arrow taps also do.
        loadStepsData(today);
    }

    public final void loadStepsData(String date) {
        // Captured so the main-thread post can tell whether a tap changed the day while the
        // request was running.
        final long day = dayMillis;

        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject json = new JSONObject();
                try {
                    json.put("id", sp.getString("wxId", ""));
                    json.put("date",date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When res is null, nothing at all happens afterwards: no chart, no broadcast and
                // no token check.
                JSONObject res = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportstepstatistics/getDayStep", json.toString(),sp.getString("wxToken", ""));

                if(res!=null){
                    int code = res.optInt("code");

                    if (code == 200) {
                        Log.e("TAG", "run: "+res.toString() );
                        // 步数图表数据点
                        List<BarEntry> points = new ArrayList<>();
                        List<StepRecord> stepRecordList = new ArrayList<>();
                        JSONArray resArr = res.optJSONArray("result");
                        // Tracks the largest todayStep in the reply; it stays 0 if the result is
                        // missing or empty.
                        int y_max = 0;
                        StepRecord record;
                        if(resArr!=null){
                            for (int i = 0; i < resArr.length(); i++) {
                                JSONObject resObj = resArr.optJSONObject(i);
                                record = new StepRecord();

                                if (resObj.optInt("todayStep") > y_max)
                                    y_max = resObj.optInt("todayStep");

                                record.currentStep = resObj.optInt("currentStep");
                                record.todayStep = resObj.optInt("todayStep");
                                record.calories = resObj.optInt("calories");
                                record.totalKm = resObj.optDouble("totalKm");
                                record.createTime = resObj.optString("createTime");

                                stepRecordList.add(record);
                            }
                        }

                        //最近一次记录，即当前的数据
                        int nowStep = 0;
                        double nowKm = 0;
                        double nowCalorie = 0;
                        // For each hour 0 to 23, every record whose createTime characters 11 and
                        // 12 (the HH of yyyy-MM-dd HH:mm:ss) equal i adds a bar at x = i with
                        // height todayStep. A createTime of ... 14:05:00 gives a bar at x = 14,
                        // and two records in the same hour give two entries at the same x.
                        for (int i = 0; i < 24; i++) {
                            for (StepRecord rec : stepRecordList) {
                                if (i == Integer.parseInt(rec.createTime.substring(11, 13))) {
                                    points.add(new BarEntry(i, (float) rec.todayStep));
                                }
                            }
                        }

                        // The last record in reply order supplies the current count, distance and
                        // calories. An empty list leaves all three at zero.
                        if (stepRecordList.size() > 0) {
                            nowStep = stepRecordList.get(stepRecordList.size() - 1).currentStep;
                            nowKm = stepRecordList.get(stepRecordList.size() - 1).totalKm;
                            nowCalorie = stepRecordList.get(stepRecordList.size() - 1).calories;
                        }

                        // y_max and the now-values are reassigned above, so final copies are
                        // needed for the lambda to capture them.
                        final int finalY_max = y_max;
                        final int final_points = nowStep;
                        final List<BarEntry> final_list = points;
                        final double final_km = nowKm;
                        final double final_calorie = nowCalorie;

                        handler.post(() -> {
                            // Drops a reply whose day was left meanwhile, and also skips
                            // everything when the fragment has no activity.
                            if (getActivity() != null && day == dayMillis){

                                stepsNumText.setText(String.valueOf(final_points));

                                BarDataSet lineDataSet = new BarDataSet(final_list, "");
                                lineDataSet.setColor(Color.parseColor("#D9B1AF"));
                                lineDataSet.setDrawValues(false);

                                BarData lineData = new BarData(lineDataSet);
                                lineData.setBarWidth(0.5f);

                                XAxis xAxis = chart.getXAxis();
                                xAxis.t=(false);
                                xAxis.i(2);
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.v=(false);
                                xAxis.setAxisLineColor(Color.parseColor("#D9B1AF"));
                                xAxis.setAxisLineWidth(1.5f);
                                xAxis.h(1f);
                                xAxis.g(24f);

                                YAxis leftAxis = chart.getAxisLeft();
                                leftAxis.t=(false);
                                leftAxis.u=(false);
                                leftAxis.v=(false);
                                leftAxis.i(5);
                                leftAxis.g(finalY_max + 100);
                                leftAxis.h(0);

                                chart.getAxisRight().setEnabled(false);

                                chart.getLegend().setEnabled(false);

                                chart.getDescription().setEnabled(false);

                                chart.setDoubleTapToZoomEnabled(false);

                                // A fresh marker is created and set on every applied reply.
                                StepsMarkView markView = new StepsMarkView(getActivity(), R.layout.custom_steps_markview);
                                chart.setMarker(markView);

                                chart.setData(lineData);
                                chart.invalidate();

                                // Sent only for a current reply, after the chart update, with
                                // stepsFlag 0 and the last record's values.
                                Intent esIntent = new Intent("com.fensavel.data.steps");
                                esIntent.putExtra("stepsFlag", 0);
                                esIntent.putExtra("steps", final_points);
                                esIntent.putExtra("kilometer", final_km);
                                esIntent.putExtra("calorie", final_calorie);

                                getActivity().sendBroadcast(esIntent);
                            }
                        });

                    } else {
                        // The token check runs only for a non-null reply whose code is not 200. A
                        // msg other than "true" opens LoginActivity.
                        JSONObject res2 = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + sp.getString("wxToken", ""));

                        if (res2 != null) {
                            if (!res2.optString("msg").equals("true"))
                                ActivityJumper.jump(getActivity(), LoginActivity.class);
                        }
                    }
                }
            }
        }).start();

        // Runs on the calling thread right after the worker starts, before any reply arrives.
        chart.setNoDataText("暂无数据");
    }

    @Override
    public void onClick(@NonNull View v) {
        // Neither direction has a bound, so days after today can be chosen; the label goes back to
        // 今日 whenever the date part matches today_day.
        switch (v.getId()) {
            case R.id.ll_steps_day_left_jump:
                dayMillis -= DateUtils.DAY_IN_MILLIS;
                String date1 = format.format(new Date(dayMillis));
                // Only the first ten characters (yyyy-MM-dd) are compared and shown, while the
                // full date-time string is sent to loadStepsData.
                dayChooseText.setText(today_day.equals(date1.substring(0, 10)) ? "今日" : date1.substring(0,10));
                loadStepsData(date1);
                break;
            case R.id.ll_steps_day_right_jump:
                dayMillis += DateUtils.DAY_IN_MILLIS;
                String date = format.format(new Date(dayMillis));
                dayChooseText.setText(today_day.equals(date.substring(0, 10)) ? "今日" : date.substring(0,10));
                loadStepsData(date);
                break;

            default:
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_steps_day, container, false);

        return rootView;
    }

    @SuppressLint("ViewConstructor")
    public static class StepsMarkView extends MarkerView {
        public TextView stepsText;
        public MPPointF offset;

        public StepsMarkView(Context context, int layout) {
            super(context, layout);
            stepsText = findViewById(R.id.tv_steps_mark_view);
        }

        // 每次更新StepsMarkView内容会调用此方法
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The bar height is todayStep as a float, shown here as a whole number; the text is
            // set before super refreshes the layout.
            stepsText.setText(String.valueOf((int) e.getY()));
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Computed on the first call and then reused: shifting by half the width left and the
            // full height up puts the marker centred above the touched point.
            if (offset == null) {
                // 设置中心转移
                offset = new MPPointF(-(getWidth() / 2f), -getHeight());
            }
            return offset;
        }

    }

}
