/*
 * Runs off the UI thread to fetch the user's cycle settings with the stored wxId and wxToken, then
 * fills the screen on the UI thread. Defaults are shown first: 5 days, 28 days, and the last date
 * from selectTime or else today's formatted date. They are replaced only when the reply has code
 * 200 and a complete obj. The chosen month is saved, then the calendar view is bound, scrolled and
 * given month and year listeners, and finally the marked dates are refreshed. calendarView is
 * assigned only here, which is why the cycle dialog checks it for null.
 */
package app.event;

import android.annotation.SuppressLint;
import android.util.Log;

import com.haibin.calendarview.CalendarView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import util.Utils;

import app.net.HttpUtil;

import org.json.JSONObject;

/**
 * 加载生理周期数据的线程任务
 */
public class LoadCycleTask implements Runnable{

    /**
     * Activity whose preferences, views and fields this task reads and fills.
     */
    public final PhysiologicalCycleActivity activity;

    @Override
    public void run() {
        //发起请求
        String url="http://203.0.113.10:8388/jeecg-boot/sportphysiologicalcycle/getListByUser?sportId="+
                activity.bandPrefs.getString("wxId","");
        JSONObject fetched=HttpUtil.getJsonWithToken(url,
                activity.bandPrefs.getString("wxToken",""));
        // A failed request becomes an empty object, so the UI block still runs and shows the
        // defaults. With no code field, optInt gives 0 and the server branch is skipped.
        final JSONObject response=fetched!=null?fetched:new JSONObject();

        if (response!=null){
            Log.e("TAG", "run: "+response.toString());
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    //读取上次选中的日期
                    activity.bandName=activity.bandPrefs.getString("selectTime","");
                    //默认经期天数和周期天数
                    activity.durationText.setText("5天");
                    activity.cycleText.setText("28天");
                    // When no date was saved, activity.date is formatted with the activity's
                    // format.
                    activity.lastText.setText(Utils.isEmpty(activity.bandName)?
                            activity.dateFormat.format(activity.date):activity.bandName);
                    activity.pendingText=activity.lastText.getText().toString();

                    if (response.optInt("code")==200){
                        JSONObject obj=response.optJSONObject("obj");
                        if (obj!=null){
                            int duration=obj.optInt("daysOfMenstruation");
                            int cycle=obj.optInt("menstrualCycle");
                            String last=obj.optString("mostRecentMenstruation");
                            // optInt gives 0 for a missing number, so a partial reply keeps every
                            // default instead of mixing values.
                            if (duration>0&&cycle>0&&!Utils.isEmpty(last)){
                                //使用服务器返回的数据
                                activity.durationText.setText(duration+"天");
                                activity.cycleText.setText(cycle+"天");
                                // Keeps the first ten characters of the server date and swaps
                                // dashes for dots to match the dotted layout parsed below. A value
                                // shorter than ten characters throws.
                                activity.lastText.setText(last.substring(0, 10).replace("-", "."));
                                activity.pendingText=activity.lastText.getText().toString();
                                // bandName is set too, so the calendar below scrolls to the server
                                // date rather than the saved one.
                                activity.bandName=activity.pendingText;
                            }
                        }
                    }

                    //保存到本地文件
                    activity.prefsEditor.putInt("month",
                            Integer.parseInt(activity.pendingText.substring(5, 7)));
                    // The month queued above comes from characters 5-6 of pendingText, which is
                    // always the dotted text shown in lastText.
                    activity.prefsEditor.apply();

                    //绑定组件
                    activity.calendarView=activity.findViewById(R.id.cv_my_physiological_cycle);
                    //计算日历显示的年月
                    activity.month=Utils.isEmpty(activity.bandName)?
                            activity.calendarView.getCurMonth(): Integer.parseInt(activity.bandName.substring(5, 7));
                    // With no known date, year and month come from the calendar's current date;
                    // otherwise from characters 0-3 and 5-6 of bandName.
                    activity.year=Utils.isEmpty(activity.bandName)?
                            activity.calendarView.getCurYear(): Integer.parseInt(activity.bandName.substring(0, 4));
                    //设置选中日期
                    if (!Utils.isEmpty(activity.bandName)){
                        // Only a known date scrolls the calendar; otherwise it stays on its
                        // current page.
                        activity.calendarView.scrollToCalendar(
                                Integer.parseInt(activity.bandName.substring(0, 4)),
                                Integer.parseInt(activity.bandName.substring(5, 7)),
                                Integer.parseInt(activity.bandName.substring(8))
                        );
                    }
                    activity.monthText.setText(activity.month+"月");
                    activity.yearText.setText(activity.year+"年");

                    activity.calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                        @Override
                        public void onMonthChange(int year, int month) {
                            if (month>3){
                                activity.monthTab=true;
                            }
                            if (month==3){
                                if (activity.monthTab){
                                    activity.calendarView.e(activity.year, activity.month);
                                }
                            }else activity.monthTab=false;

                            // Keeps activity.month and the month label in step with the page the
                            // calendar shows.
                            activity.month=month;
                            activity.monthText.setText(month+"月");
                        }
                    });
                    // Year changes update activity.year and the year label in the same way.
                    activity.calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
                        @Override
                        public void onYearChange(int year) {
                            activity.year=year;
                            activity.yearText.setText(year+"年");
                        }
                    });
                    // Runs after calendarView is assigned and scrolled, so the refresh acts on the
                    // bound view.
                    PhysiologicalCycleActivity.refreshSchemeDates(activity);
                }
            });
        }

    }

    public LoadCycleTask(PhysiologicalCycleActivity activity) {
        this.activity=activity;
    }
}
