/*
 * Shows one Monday-to-Sunday week of step counts as a bar chart, with arrows to step back or
 * forward a week. onActivityCreated works out the dates of the current week, fills the seven day
 * labels and requests data for today. Each click moves weekTimeStart by seven days, replaces
 * weekDays with a new array and requests again. loadWeekData fetches on a new thread, matches
 * records to weekdays by date, and posts drawing and a summary broadcast to the main thread. Only
 * the request whose array is still the current weekDays may draw. WeekMarkerView shows the tapped
 * bar's value above it.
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

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import app.net.HttpUtil;
import app.model.StepRecord;
import common.util.ActivityJumper;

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

public class WeekStepsFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView; onActivityCreated finds every view through it.
     */
    public View rootView;
    public TextView rangeTv;
    public BarChart barChart;
    /**
     * Dates of the week at creation, never replaced; compared with weekDays only to choose the
     * this-week label.
     */
    public String[] currentWeek;
    /**
     * Replaced by a new array on every click; loadWeekData uses its identity to drop out-of-date
     * replies.
     */
    public String[] weekDays; //当前显示的一周的7天
    public TextView stepsTv;
    /**
     * Ordered Monday to Sunday so index i matches weekDays[i] and bar x value i.
     */
    public List<TextView> timeTvList;
    /**
     * Epoch milliseconds of the shown week's Monday, keeping the time of day from creation; each
     * click moves it by exactly seven days.
     */
    public long weekTimeStart;
    public SharedPreferences band_shp;
    public Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_steps_week, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barChart = rootView.findViewById(R.id.bc_steps_week);

        // Main-looper handler through which worker threads apply chart updates.
        mHandler = new Handler(Looper.getMainLooper());
        if (getActivity() != null) {
            band_shp = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }

        LinearLayout leftJM = rootView.findViewById(R.id.ll_steps_week_left_jump);
        LinearLayout rightJM = rootView.findViewById(R.id.ll_steps_week_right_jump);
        rangeTv = rootView.findViewById(R.id.tv_steps_week_choose);
        stepsTv = rootView.findViewById(R.id.tv_steps_week_num);
        TextView mondayTv = rootView.findViewById(R.id.tv_steps_monday);
        TextView tuesdayTv = rootView.findViewById(R.id.tv_steps_tuesday);
        TextView wednesdayTv = rootView.findViewById(R.id.tv_steps_wednesday);
        TextView thursdayTv = rootView.findViewById(R.id.tv_steps_thursday);
        TextView fridayTv = rootView.findViewById(R.id.tv_steps_friday);
        TextView saturdayTv = rootView.findViewById(R.id.tv_steps_saturday);
        TextView sundayTv = rootView.findViewById(R.id.tv_steps_sunday);
        timeTvList = new ArrayList<>();
        timeTvList.add(mondayTv);
        timeTvList.add(tuesdayTv);
        timeTvList.add(wednesdayTv);
        timeTvList.add(thursdayTv);
        timeTvList.add(fridayTv);
        timeTvList.add(saturdayTv);
        timeTvList.add(sundayTv);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // Two separate calls give two distinct arrays, so replacing weekDays never changes
        // currentWeek.
        currentWeek = getWeekDays(new Date());
        weekDays = getWeekDays(new Date());

        for (int i = 0; i < timeTvList.size(); i++) {
            // Chars 5 to 10 are MM-dd, shown as MM.dd.
            timeTvList.get(i).setText(currentWeek[i].substring(5, 10).replace("-", "."));
        }
        try {
            // Start from Monday's timestamp so paging moves whole weeks from Monday.
            Date date = fmt.parse(currentWeek[0]);
            if (date != null) {
                weekTimeStart = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        leftJM.setOnClickListener(this);
        rightJM.setOnClickListener(this);

        // The first request sends today's full timestamp, while paging sends the Monday entry;
        // both fall in the requested week.
        loadWeekData(fmt.format(new Date()));
    }

    /**
     * 求指定日期所在的一周时间
     */
    public final String[] getWeekDays(Date date) {

        String[] weekDays = new String[7];
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // Monday is set as the first day so index 0 lines up with the Monday label and index 6
        // with Sunday.
        Calendar cal = new GregorianCalendar();
        //设置周一为第一天
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //指定日期
        cal.setTime(date);
        // Only DAY_OF_WEEK is changed, so every entry keeps the input's time of day.
        for (int i = 0; i < 7; i++) {
            //把今天设置为本星期的第n天
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + i);
            weekDays[i] = fmt.format(cal.getTime());
        }
        return weekDays;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_steps_week_left_jump:
                // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int, so the product
                // does not overflow.
                weekTimeStart -= 1000 * 60 * 60 * 24 * 7;
                // A fresh array each click, which makes any earlier request's captured array out
                // of date.
                weekDays = getWeekDays(new Date(weekTimeStart));
                String weekStart1 = weekDays[0].substring(5, 10).replace("-", ".");
                String weekEnd1 = weekDays[6].substring(5, 10).replace("-", ".");
                // Shows the MM.dd~MM.dd range unless the Monday string equals the one from
                // creation.
                rangeTv.setText(!currentWeek[0].equals(weekDays[0]) ? weekStart1 + "~" + weekEnd1 : "本周");

                for (int i = 0; i < timeTvList.size(); i++) {
                    timeTvList.get(i).setText(weekDays[i].substring(5, 10).replace("-", "."));
                }
                // Requests using the Monday entry of the new week.
                loadWeekData(weekDays[0]);
                break;
            case R.id.ll_steps_week_right_jump:
                weekTimeStart += 1000 * 60 * 60 * 24 * 7;
                weekDays = getWeekDays(new Date(weekTimeStart));
                String weekStart2 = weekDays[0].substring(5, 10).replace("-", ".");
                String weekEnd2 = weekDays[6].substring(5, 10).replace("-", ".");
                rangeTv.setText(!currentWeek[0].equals(weekDays[0]) ? weekStart2 + "~" + weekEnd2 : "本周");
                for (int i = 0; i < timeTvList.size(); i++) {
                    timeTvList.get(i).setText(weekDays[i].substring(5, 10).replace("-", "."));
                }
                loadWeekData(weekDays[0]);
                break;
        }
    }

    /**
     * 加载一周的步数数组
     */
    public final void loadWeekData(String date) {
        // Captures the array reference at call time; on delivery it is compared by identity,
        // because every click installs a new array.
        final String[] week = weekDays;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                int max = 0;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", band_shp.getString("wxId", ""));
                    jsonObject.put("date", date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject responseJson = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportstepstatistics/getWeekList", jsonObject.toString(), band_shp.getString("wxToken", ""));

                if (responseJson != null) {
                    if (responseJson.optInt("code") == 200) {
                        Log.e("TAG", "run: " + responseJson.toString());

                        ArrayList<BarEntry> stepsWeekEntries = new ArrayList<>();

                        ArrayList<StepRecord> steps = new ArrayList<>();
                        JSONArray responseArray = responseJson.optJSONArray("result");

                        int currentSteps = 0;
                        if (responseArray != null) {
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject stepObj = responseArray.optJSONObject(i);
                                StepRecord stepRecord = new StepRecord();

                                // Running maximum of currentStep, used for the y-axis top.
                                currentSteps = Integer.parseInt(stepObj.optString("currentStep")) > currentSteps ? Integer.parseInt(stepObj.optString("currentStep")) : currentSteps;

                                stepRecord.currentStep = Integer.parseInt(stepObj.optString("currentStep"));
                                stepRecord.todayTotalStep = stepObj.optDouble("todayTotalStep");
                                stepRecord.totalKm = stepObj.optDouble("totalKm");
                                stepRecord.calories = stepObj.optDouble("calories");
                                stepRecord.createTime = stepObj.optString("createTime");

                                steps.add(stepRecord);
                            }
                        }
                        for (int i = 0; i < weekDays.length; i++) {
                            for (int j = 0; j < steps.size(); j++) {
                                // Matches on the yyyy-MM-dd prefix; the x value is the weekday
                                // index 0 to 6, and several records on one day give several bars
                                // at the same x.
                                if (weekDays[i].substring(0, 10).equals(steps.get(j).createTime.substring(0, 10))) {
                                    stepsWeekEntries.add(new BarEntry(i, steps.get(j).currentStep));
                                }
                            }

                        }

                        // The axis top is max + 100; a largest value of 6000 gives 6100.
                        max = currentSteps;

                        double kilometerNum = 0;
                        double calorieNum = 0;
                        // The summary uses the last record in reply order; an empty result keeps 0
                        // steps, distance and calories.
                        if (steps.size() > 0) {
                            currentSteps = (int) steps.get(steps.size() - 1).todayTotalStep;
                            kilometerNum = steps.get(steps.size() - 1).totalKm;
                            calorieNum = steps.get(steps.size() - 1).calories;
                        }

                        // Effectively final copies for the lambda, since the originals are
                        // reassigned above.
                        int finalSteps = currentSteps;
                        int finalMax = max;
                        double finalKilometerNum = kilometerNum;
                        double finalCalorieNum = calorieNum;
                        mHandler.post(() -> {
                            // Draws only if still attached and no click has replaced weekDays
                            // since this request started.
                            if (getActivity() != null && week == weekDays) {
                                stepsTv.setText(String.valueOf(finalSteps));

                                BarDataSet set = new BarDataSet(stepsWeekEntries, "");
                                set.setColor(Color.parseColor("#D9B1AF"));
                                set.setDrawValues(false);
                                //柱状图的数据
                                BarData barData = new BarData(set);
                                // Bar width is 0.3 of one x unit, leaving gaps between the daily
                                // bars.
                                barData.setBarWidth(0.3f);


                                XAxis xAxis = barChart.getXAxis();
                                xAxis.t = false;
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.v = false;
                                xAxis.setAxisLineColor(Color.parseColor("#D9B1AF"));
                                xAxis.setAxisLineWidth(1.5f);
                                xAxis.h(-0.3f);
                                xAxis.g(6.3f);
                                YAxis axisLeft = barChart.getAxisLeft();
                                axisLeft.t = false;
                                axisLeft.u = false;
                                axisLeft.v = false;
                                axisLeft.i(5);
                                //设置y轴最高能达到的值
                                axisLeft.g(finalMax + 100);
                                axisLeft.h(0f);
                                //不显示右Y轴
                                YAxis axisRight = barChart.getAxisRight();
                                axisRight.setEnabled(false);

                                barChart.getLegend().setEnabled(false);
                                barChart.getDescription().setEnabled(false);
                                //设置图表不可以缩放
                                barChart.setDoubleTapToZoomEnabled(false);
                                // A new marker is made on each draw, tied to the current activity.
                                WeekMarkerView weekMarkerView = new WeekMarkerView(getActivity(), R.layout.custom_steps_markview);
                                barChart.setMarker(weekMarkerView);
                                //显示
                                barChart.setData(barData);
                                barChart.invalidate();

                                //广播步数数据
                                Intent stepDataIntent = new Intent("com.fensavel.data.steps");
                                stepDataIntent.putExtra("stepsFlag", 1);
                                //当前的步数
                                stepDataIntent.putExtra("steps", finalSteps);
                                stepDataIntent.putExtra("kilometer", finalKilometerNum);
                                stepDataIntent.putExtra("calorie", finalCalorieNum);
                                // Safe to call here because getActivity() was checked non-null
                                // above on the main thread.
                                getActivity().sendBroadcast(stepDataIntent);
                            }
                        });

                    } else {
                        // Runs on the worker thread; the login screen opens only if msg is not
                        // exactly "true".
                        JSONObject tokenObject = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + band_shp.getString("wxToken", ""));
                        if (tokenObject != null) {
                            if (!tokenObject.optString("msg").equals("true")) {
                                ActivityJumper.jump(getActivity(), LoginActivity.class);
                            }
                        }
                    }
                }

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
        // Shown until a reply sets data; set on the calling thread right after the worker starts.
        barChart.setNoDataText("暂无数据");
    }


    /**
     * Marker that shows the tapped bar's step count.
     */
    @SuppressLint("ViewConstructor")
    public static class WeekMarkerView extends MarkerView {
        /**
         * Computed on the first getOffset call and reused after that.
         */
        public MPPointF offset;
        public TextView markText;

        public WeekMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            markText = findViewById(R.id.tv_steps_mark_view);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Cuts the y value to an integer, so 7421.0 shows as 7421; the text is set before the
            // base class lays out the view.
            markText.setText("" + (int) e.getY());
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Uses the size at the first call; width 120 and height 60 give (-60, -60), which
            // centres the marker horizontally just above the point.
            if (offset == null) {
                offset = new MPPointF(-(getWidth() / 2.0f), -getHeight());

            }
            return offset;
        }
    }
}
