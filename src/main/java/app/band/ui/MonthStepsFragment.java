/*
 * Shows one month of step counts as a line chart, with arrows to step back or forward one month at
 * a time. onCreateView inflates the layout. onActivityCreated then binds the views, sets the year
 * and month fields from the clock and requests the current month. Each arrow click moves
 * currentMonth and currentYear, rebuilds currentTime and requests again. loadMonthData fetches on
 * a new thread, makes one chart point per matching record and day, then posts the drawing to the
 * main-thread handler. That handler draws only if the reply is for the month still held in
 * currentTime, and it also broadcasts the latest record's steps, distance and calories.
 */
package app.band.ui;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.custom.CustomStepsMonthLineChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import app.net.HttpUtil;
import app.model.StepRecord;
import common.util.ActivityJumper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthStepsFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView; onActivityCreated finds every view through it, so inflation must
     * happen first.
     */
    public View rootView;
    public TextView monthChoose;
    public TextView stepsNumTv;
    public TextView startTv;
    public TextView endTv;
    public CustomStepsMonthLineChart lineChart;
    /**
     * Year of the displayed month; changes only when onClick wraps the month past 1 or 12.
     */
    public int currentYear;
    /**
     * Request key for the displayed month; it is sent as the request date, and a finished request
     * draws only if its date still equals this value.
     */
    public String currentTime;
    /**
     * Displayed month, 1 to 12; onClick turns 0 into 12 and 13 into 1 and moves the year.
     */
    public int currentMonth;
    /**
     * Month at creation, never changed later; onClick compares against it to pick the
     * current-month label.
     */
    public int oldMonth;
    /**
     * Holds wxId and wxToken, which the worker thread reads; stays null if no activity was
     * attached in onActivityCreated.
     */
    public SharedPreferences band_shp;
    public Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_steps_month, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lineChart = rootView.findViewById(R.id.lc_steps_month);

        // Bound to the main looper so worker threads can pass chart updates back to the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        if (getActivity() != null) {
            band_shp = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        //初始化当前年和月
        currentTime = fmt.format(new Date());
        // The fixed-width pattern puts the year in chars 0 to 4 and the two-digit month in chars 5
        // to 7, so month text 09 parses to 9.
        currentYear = Integer.parseInt(currentTime.substring(0, 4));
        currentMonth = Integer.parseInt(currentTime.substring(5, 7));
        oldMonth = Integer.parseInt(currentTime.substring(5, 7));
        // X-axis labels for every day of the current month, one per day.
        String[] monthDays = buildDayLabels(currentTime);
        lineChart.setTime(monthDays);

        LinearLayout leftJump = rootView.findViewById(R.id.ll_steps_month_left_jump);
        LinearLayout rightJump = rootView.findViewById(R.id.ll_steps_month_right_jump);
        monthChoose = rootView.findViewById(R.id.tv_steps_month_choose);
        stepsNumTv = rootView.findViewById(R.id.tv_steps_month_num);
        startTv = rootView.findViewById(R.id.tv_steps_start);
        endTv = rootView.findViewById(R.id.tv_steps_end);

        // add(MONTH, 0) leaves the month as it is; setting day 1 gives the first day of the
        // current month for startTv.
        Calendar cal_1 = Calendar.getInstance();
        cal_1.add(Calendar.MONTH, 0);
        cal_1.set(Calendar.DAY_OF_MONTH, 1);

        Calendar cal_2 = Calendar.getInstance();
        cal_2.add(Calendar.MONTH, 0);
        // getActualMaximum gives the month's true length, 28 to 31, so endTv shows its last day.
        cal_2.set(Calendar.DAY_OF_MONTH, cal_2.getActualMaximum(Calendar.DAY_OF_MONTH));

        startTv.setText(dateFormat.format(cal_1.getTime()));
        endTv.setText(dateFormat.format(cal_2.getTime()));

        leftJump.setOnClickListener(this);
        rightJump.setOnClickListener(this);

        // The first load uses the full current timestamp as the request date.
        loadMonthData(currentTime);
    }

    /**
     * 构建指定月份每一天的日期标签
     */
    public static String[] buildDayLabels(String date) {

        // Only the month text and the month length are used from the parsed value.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date today = null;
        try {
            today = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves today null and the method returns null; onClick checks for that
        // before using the labels.
        if (today != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // Number of days in the parsed date's month, which sets the array length.
            int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String monthText = date.substring(5, 7);
            String[] dayNames = new String[count];
            for (int i = 1; i <= count; i++) {
                // Days 1 to 9 get a leading zero so every label has the form MM.dd; day 5 becomes
                // MM.05 and day 12 becomes MM.12.
                if (i < 10) {
                    dayNames[i - 1] = monthText + ".0" + i;
                } else {
                    dayNames[i - 1] = monthText + "." + i;
                }

            }
            return dayNames;
        }
        return null;
    }

    /**
     * 获得指定月份有多少天
     */
    public static int getDaysInMonth(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date today = null;
        try {
            today = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 0 when parsing fails, so callers that loop over days 1..N run no passes.
        int count = 0;
        if (today != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            return count;
        }
        return count;
    }

    /**
     * Each call starts its own thread and none is cancelled; overlapping requests are allowed
     * because only a reply whose date equals currentTime at delivery is drawn.
     */
    public final void loadMonthData(String date) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int max = 0;


                // The body carries the stored wxId and the date string as passed; a JSONException
                // is only logged, and the request is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", band_shp.getString("wxId", ""));
                    jsonObject.put("date", date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on the worker thread; a null reply skips all handling, so the chart keeps
                // whatever it showed before.
                JSONObject responseJson = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportstepstatistics/getMonList", jsonObject.toString(), band_shp.getString("wxToken", ""));

                if (responseJson != null) {
                    // Only code 200 is treated as data; any other code leads to the token check
                    // below.
                    if (responseJson.optInt("code") == 200) {
                        Log.e("TAG", "run: " + responseJson.toString());
                        ArrayList<Entry> monthStepsEntries = new ArrayList<>();

                        ArrayList<StepRecord> steps = new ArrayList<>();
                        JSONArray responseArray = responseJson.optJSONArray("result");

                        // First holds the largest currentStep for the axis; after the loops it is
                        // reused for the summary step count.
                        int currentSteps = 0;
                        if (responseArray != null) {
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject stepObj = responseArray.optJSONObject(i);
                                StepRecord stepRecord = new StepRecord();

                                // Running maximum: values 3000, 8000 and 5000 leave 8000.
                                currentSteps = Integer.parseInt(stepObj.optString("currentStep")) > currentSteps ? Integer.parseInt(stepObj.optString("currentStep")) : currentSteps;

                                stepRecord.currentStep = Integer.parseInt(stepObj.optString("currentStep"));
                                stepRecord.todayTotalStep = stepObj.optDouble("todayTotalStep");
                                stepRecord.totalKm = stepObj.optDouble("totalKm");
                                stepRecord.calories = stepObj.optDouble("calories");
                                stepRecord.createTime = stepObj.optString("createTime");

                                steps.add(stepRecord);
                            }
                        }
                        // The outer loop over days 1..N adds entries in rising x order whatever
                        // the reply order; a day with several records gets several points at the
                        // same x, and a day with none gets no point.
                        for (int i = 1; i <= MonthStepsFragment.getDaysInMonth(date); i++) {
                            for (int j = 0; j < steps.size(); j++) {
                                // Chars 8 to 10 of createTime are read as the day of month, which
                                // assumes a yyyy-MM-dd prefix.
                                if (Integer.parseInt(steps.get(j).createTime.substring(8, 10)) == i) {
                                    monthStepsEntries.add(new Entry(i, steps.get(j).currentStep));
                                }
                            }

                        }
                        // The largest single currentStep sets the y-axis top, which is max + 100;
                        // a maximum of 8000 gives 8100.
                        max = currentSteps;

                        double kilometerNum = 0;
                        double calorieNum = 0;
                        // The summary comes from the last record in reply order, not the largest
                        // one; todayTotalStep is cut to int. With an empty result, steps, distance
                        // and calories all stay 0.
                        if (steps.size() > 0) {
                            currentSteps = (int) steps.get(steps.size() - 1).todayTotalStep;
                            kilometerNum = steps.get(steps.size() - 1).totalKm;
                            calorieNum = steps.get(steps.size() - 1).calories;
                        }

                        // The lambda can only capture effectively final locals, and currentSteps
                        // and the others are reassigned above, so they are copied.
                        int finalSteps = currentSteps;
                        int finalMax = max;
                        double finalKilometerNum = kilometerNum;
                        double finalCalorieNum = calorieNum;
                        mHandler.post(() -> {
                            // Drops the reply if the fragment has left its activity or the user
                            // has paged to another month since the request started.
                            if (getActivity() != null && date.equals(currentTime)) {
                                stepsNumTv.setText(String.valueOf(finalSteps));
                                LineDataSet set;

                                // Empty label because the legend is turned off below.
                                set = new LineDataSet(monthStepsEntries, "");
                                set.setCircleColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                set.setColors(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); //设置折线变为弧形
                                set.setLineWidth(3f);
                                set.setCircleRadius(2f);
                                set.setCircleHoleRadius(5f);

                                LineData l = new LineData(set);
                                l.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
                                l.setValueTextSize(12f);

                                XAxis xAxis = lineChart.getXAxis();
                                xAxis.t = false;
                                xAxis.u = false;
                                xAxis.i(2);

                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.v = false;
                                xAxis.h(1f);
                                xAxis.g(MonthStepsFragment.getDaysInMonth(date));

                                YAxis axisLeft = lineChart.getAxisLeft();

                                axisLeft.t = false;
                                axisLeft.u = false;
                                axisLeft.v = false;
                                axisLeft.i(5);
                                //设置y轴最高能达到的值
                                axisLeft.g(finalMax + 100);
                                axisLeft.h(0f);

                                lineChart.getAxisRight().setEnabled(false);
                                lineChart.getDescription().setEnabled(false);
                                lineChart.getLegend().setEnabled(false);
                                //设置图表不可以缩放
                                lineChart.setDoubleTapToZoomEnabled(false);
                                lineChart.setHighlightPerDragEnabled(false);
                                lineChart.setHighlightPerTapEnabled(false);

                                //显示
                                lineChart.setTime(buildDayLabels(date));
                                // The labels were just rebuilt from the requested month, so the
                                // x-axis text matches the data now set.
                                lineChart.setData(l);
                                lineChart.invalidate();

                                //广播步数数据
                                Intent stepDataIntent = new Intent("com.fensavel.data.steps");
                                // Sent after every drawn load, including after paging, so
                                // receivers get the last record of whichever month is shown.
                                stepDataIntent.putExtra("stepsFlag", 1);
                                //当前的步数
                                stepDataIntent.putExtra("steps", finalSteps);
                                stepDataIntent.putExtra("kilometer", finalKilometerNum);
                                stepDataIntent.putExtra("calorie", finalCalorieNum);
                                // getActivity() was checked as non-null at the top of this block
                                // on the same thread.
                                getActivity().sendBroadcast(stepDataIntent);
                            }
                        });

                    } else {
                        // Still on the worker thread; the login screen opens only when the reply's
                        // msg is not exactly "true", and a null reply does nothing.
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
        // Runs on the calling thread right after the worker starts; the chart shows this text
        // until data is set.
        lineChart.setNoDataText("暂无数据");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_steps_month_left_jump:
                // Going back from month 1 gives 0, which wraps to 12 of the previous year.
                currentMonth -= 1;
                if (currentMonth == 0) {
                    currentMonth = 12;
                    currentYear -= 1;
                }
                // The day is written as unpadded "1"; the yyyy-MM-dd pattern accepts it, so the
                // key names the first of the month, with the month zero-padded to two digits.
                currentTime = currentYear + "-" + (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "-1" + " 11:11:11";
                // The current-month label shows only when both the month equals oldMonth and the
                // year equals the clock's year; otherwise the month number with its suffix is
                // shown.
                monthChoose.setText(oldMonth != currentMonth || currentYear != Calendar.getInstance().get(Calendar.YEAR) ? currentMonth + "月" : "本月");
                String[] monthDays = buildDayLabels(currentTime);
                // buildDayLabels returns null on a parse failure, so the range labels are then
                // left unchanged.
                if (monthDays != null) {
                    startTv.setText(monthDays[0]);
                    endTv.setText(monthDays[monthDays.length - 1]);
                }
                loadMonthData(currentTime);
                break;
            case R.id.ll_steps_month_right_jump:
                // Going forward from month 12 gives 13, which wraps to 1 of the next year.
                currentMonth += 1;
                if (currentMonth == 13) {
                    currentMonth = 1;
                    currentYear += 1;
                }
                currentTime = currentYear + "-" + (currentMonth < 10 ? "0" + currentMonth : currentMonth) + "-1" + " 11:11:11";
                monthChoose.setText(oldMonth != currentMonth || currentYear != Calendar.getInstance().get(Calendar.YEAR) ? currentMonth + "月" : "本月");
                String[] monthDays2 = buildDayLabels(currentTime);
                if (monthDays2 != null) {
                    startTv.setText(monthDays2[0]);
                    endTv.setText(monthDays2[monthDays2.length - 1]);
                }
                loadMonthData(currentTime);
                break;
        }
    }
}
