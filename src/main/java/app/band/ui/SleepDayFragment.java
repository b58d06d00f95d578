/*
 * Shows one day's sleep for the signed-in user. A worker thread asks a server for that day's sleep
 * records and turns them into totals, a bedtime, an end time and a list of timed segments for
 * CustomSleepDayView; the same figures are also broadcast inside the app. onCreateView must
 * inflate rootView before onActivityCreated uses it to find the views, set up prefs and the
 * main-thread handler, and load the current day. The arrows in onClick move currentTime by a day
 * and load again, and each reply is checked against currentTime before it is used. Views are only
 * touched through runOnUiThread or handler.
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

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.custom.CustomSleepDayView;

import app.common.base.util.nav.ActivityJumper;
import app.band.core.model.SleepRecord;
import app.net.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 睡眠日数据
 */
public class SleepDayFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; every findViewById in onActivityCreated depends on it being inflated
     * first.
     */
    public View rootView;

    /**
     * Used only on the main thread (onActivityCreated and onClick). The worker thread builds its
     * own formatters, since SimpleDateFormat keeps mutable state.
     */
    public SimpleDateFormat simpleDateFormat ;

    public TextView chooseTV;

    public TextView tvDayNum;

    public TextView tvDeepDayNum;

    public TextView tvStart;

    public TextView tvEnd;

    /**
     * "yyyy-MM-dd" of the moment the view was created. It is never refreshed, so "today" stays
     * that date even past midnight.
     */
    public String today;

    /**
     * Stays null if the fragment had no activity in onActivityCreated, and the worker thread reads
     * it unguarded.
     */
    public SharedPreferences prefs;

    /**
     * Only written when the loaded date equals today, to store curSleepTime.
     */
    public SharedPreferences.Editor editor;

    public CustomSleepDayView mCustomSleepDayView;

    /**
     * Epoch millis of the selected day. It is changed on the main thread by onClick and read on
     * worker threads to drop stale replies, hence volatile.
     */
    public volatile long currentTime;

    /**
     * Bound to the main looper so worker threads can post view updates.
     */
    public Handler handler;

    /**
     * Orders records by bedtime in ascending order, from the difference of their epoch millis.
     */
    public static int compareByTime(SleepRecord o1, SleepRecord o2) {
        return (int) (o1.goSleepTime - o2.goSleepTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCustomSleepDayView = rootView.findViewById(R.id.cs_sleep_day);

        // Must exist before loadSleepData runs, because the worker posts chart and empty-state
        // updates through it.
        handler = new Handler(Looper.getMainLooper());

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String format = simpleDateFormat.format(new Date());
        // The first 10 characters of "yyyy-MM-dd HH:mm:ss" are the date, for example "2020-01-05".
        today = format.substring(0,10);

        currentTime = new Date().getTime();

        if(getActivity() != null){
            prefs = getActivity().getSharedPreferences("band", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }

        LinearLayout llLeft = rootView.findViewById(R.id.ll_sleep_day_left_jump);
        LinearLayout llRight = rootView.findViewById(R.id.ll_sleep_day_right_jump);
        chooseTV = rootView.findViewById(R.id.tv_sleep_day_choose);
        tvDayNum = rootView.findViewById(R.id.tv_sleep_day_num);
        tvDeepDayNum = rootView.findViewById(R.id.tv_sleep_deep_day_num);
        tvStart = rootView.findViewById(R.id.tv_sleep_day_start);
        tvEnd = rootView.findViewById(R.id.tv_sleep_day_end);

        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);

        // Passes the full timestamp, not only the date. Both the server parameter and the
        // stale-reply check use this string.
        loadSleepData(format);
    }

    /**
     * Runs a new thread per call, so several loads can be in flight at once after quick arrow
     * taps.
     */
    @SuppressLint("SetTextI18n")
    public final void loadSleepData(final String date) {

        Thread thread = new Thread(() -> {
            JSONObject params = new JSONObject();
            try {
                params.put("id",prefs.getString("wxId",""));
                params.put("date",date);
                // Bedtime window defaults to 22:00–07:00 when nothing is stored.
                String sleepStartTime = prefs.getString("sleepStartTime", "22:00");
                String sleepEndTime = prefs.getString("sleepEndTime", "07:00");
                String[] split = Objects.requireNonNull(sleepStartTime).split(":");
                String[] split1 = Objects.requireNonNull(sleepEndTime).split(":");
                // Sent as minutes after midnight: "22:00" gives 22*60+0 = 1320 and "07:00" gives
                // 420.
                params.put("start",Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]));
                params.put("end",Integer.parseInt(split1[0]) * 60 + Integer.parseInt(split1[1]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("TAG", "run: "+params.toString() );
            JSONObject jsonObject = HttpUtil.postJson(
                    "http://203.0.113.10:8388/jeecg-boot/sportsleep/getDayList",
                    params.toString(),
                    prefs.getString("wxToken", "")
            );
            // A reply for a day no longer selected (the arrows were tapped meanwhile) is dropped.
            if (!date.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(currentTime))) return;
            // A null response ends the thread without touching the views, so the previous day's
            // figures stay on screen.
            if (jsonObject != null) {
                if(jsonObject.optInt("code") == 200){
                    Log.e("TAG", "run: "+jsonObject.toString() );
                    List<SleepRecord> sleepRecords = new ArrayList<>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    JSONArray result = jsonObject.optJSONArray("result");
                    if (result != null) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject dayData = result.optJSONObject(i);
                            SleepRecord sleepRecord = new SleepRecord();
                            sleepRecord.setStatus(dayData.optInt("status"));
                            // totalSleepAvg is read as "H:MM" and stored as minutes: "7:30"
                            // becomes 450.
                            String[] split = dayData.optString("totalSleepAvg").split(":");
                            sleepRecord.setDuration((Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])));
                            sleepRecord.setWake(dayData.optString("wake"));
                            sleepRecord.setTotalSleep(dayData.optString("totalSleep"));
                            String goSleep = dayData.optString("goSleep");
                            Date goSleepTime = null;
                            try {
                                goSleepTime = sdf.parse(goSleep);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                continue;   // a record with no readable bedtime is skipped
                            }
                            // Bedtime is kept as epoch millis, which the sort and every later step
                            // use.
                            sleepRecord.setGoSleepTime((goSleepTime.getTime()));
                            sleepRecords.add(sleepRecord);
                        }
                    }
                    if (getActivity() != null) {
                        if(sleepRecords.size() > 0){
                            // 根据时间排序
                            Collections.sort(sleepRecords, SleepDayFragment::compareByTime);

                            // The first record after sorting gives the displayed start time;
                            // substring(11) leaves "HH:mm:ss".
                            String startTime = sdf.format(sleepRecords.get(0).getGoSleepTime());
                            String stStart = startTime.substring(11);
                            String[] split = stStart.split(":");

                            List<Integer> indexList = new ArrayList<>();
                            int lightSleep = 0;
                            int deepSleep = 0;
                            for (int i = 0; i < sleepRecords.size(); i++) {
                                // sleepRecord is always the first record, so startDay is the day
                                // of month of the night's first bedtime and nextDay that of record
                                // i.
                                SleepRecord sleepRecord = sleepRecords.get(0);
                                SleepRecord sleepRecord1 = sleepRecords.get(i);
                                String start = sdf.format(new Date(sleepRecord.getGoSleepTime()));
                                String time2 = sdf.format(new Date(sleepRecord1.getGoSleepTime()));
                                int startDay = Integer.parseInt(start.substring(8, 10));
                                int nextDay = Integer.parseInt(time2.substring(8, 10));

                                // Status 2 durations add to lightSleep and status 3 durations to
                                // deepSleep; other statuses count toward neither.
                                switch (sleepRecord1.getStatus()) {
                                    case 2:
                                        lightSleep += sleepRecord1.getDuration();
                                        break;
                                    case 3:
                                        deepSleep += sleepRecord1.getDuration();
                                        break;
                                }

                                int nextHour = Integer.parseInt(time2.substring(11, 13));
                                int nextMinute = Integer.parseInt(time2.substring(14, 16));

                                // Positions are minutes on one axis for the whole night. A record
                                // on another day of month than the first gets 1440 added, so 00:10
                                // after a 23:00 start becomes 1450 rather than 10.
                                int index = nextHour * 60 + nextMinute;
                                if (nextDay != startDay) {
                                    index += 24 * 60;
                                }

                                // Each record adds its start and end minute as boundaries; the end
                                // comes before the start for status 2, which is harmless because
                                // the list is sorted afterwards.
                                if (sleepRecords.get(i).getStatus() == 2) {
                                    indexList.add(index + sleepRecords.get(i).getDuration());
                                }
                                indexList.add(index);
                                if (sleepRecords.get(i).getStatus() == 3) {
                                    indexList.add(index + sleepRecords.get(i).getDuration());
                                }
                                // The last record also adds its own end as a boundary. If it is
                                // status 3 this repeats the end already added, and the zero gap it
                                // makes is removed below.
                                if (i == sleepRecords.size() - 1) {
                                    String time = sdf.format(sleepRecords.get(sleepRecords.size() - 1).getGoSleepTime());
                                    if (time != null) {
                                        String idxToTimeDay1 = time.substring(11);
                                        int idxToTime = Integer.parseInt(idxToTimeDay1.substring(0, 2)) * 60;
                                        int toTime = Integer.parseInt(idxToTimeDay1.substring(3, 5));
                                        int stopIndex = idxToTime + toTime + sleepRecords.get(i).getDuration();
                                        if (nextDay != startDay) {
                                            stopIndex += 24 * 60;
                                        }
                                        indexList.add(stopIndex);
                                    }
                                }
                            }
                            // Example: status 2 at 23:00 for 60 minutes, then status 3 at 00:00
                            // the next day for 30, gives [1380, 1440, 1440, 1470, 1470].
                            Collections.sort(indexList, (integer, t1) -> integer - t1);

                            // Gaps between neighbouring boundaries; the first entry is a
                            // placeholder 0. The example gives [0, 60, 0, 30, 0].
                            List<Integer> differenceList = new ArrayList<>();
                            for (int i = 0; i < indexList.size(); i++) {
                                if (i == 0) {
                                    differenceList.add(0);
                                    continue;
                                }
                                int a = indexList.get(i);
                                int b = indexList.get(i - 1);
                                differenceList.add(a - b);
                            }
                            // Drops the placeholder and the repeated boundaries, so the example
                            // leaves segment lengths [60, 30]. Afterwards the positions no longer
                            // line up with indexList.
                            Iterator<Integer> each = differenceList.iterator();
                            while (each.hasNext()) {
                                if (each.next() == 0) {
                                    each.remove();
                                }
                            }
                            // Labels each segment "1", "2" or "3". A one-minute segment is always
                            // "1". Otherwise the first segment is "2" if the first record is
                            // status 2 and "3" if not, and later ones alternate: after "1" or "3"
                            // comes "2", after "2" comes "3". The example gives ["2", "3"].
                            List<String> sleepStateIndexList = new ArrayList<>();
                            SleepRecord start = sleepRecords.get(0);
                            for (int i = 0; i < differenceList.size(); i++) {
                                switch (start.getStatus()) {
                                    case 2:
                                        if (differenceList.get(i) == 1) {
                                            sleepStateIndexList.add("1");
                                        } else {
                                            if (i != 0) {
                                                switch (sleepStateIndexList.get(i - 1)) {
                                                    case "1":
                                                    case "3":
                                                        sleepStateIndexList.add("2");
                                                        break;
                                                    case "2":
                                                        sleepStateIndexList.add("3");
                                                        break;
                                                }
                                            } else {
                                                sleepStateIndexList.add("2");
                                            }
                                        }
                                        break;
                                    default:
                                        if (differenceList.get(i) == 1) {
                                            sleepStateIndexList.add("1");
                                        } else {
                                            if (i == 0) {
                                                sleepStateIndexList.add("3");
                                            } else {
                                                switch (sleepStateIndexList.get(i - 1)) {
                                                    case "1":
                                                    case "3":
                                                        sleepStateIndexList.add("2");
                                                        break;
                                                    case "2":
                                                        sleepStateIndexList.add("3");
                                                        break;
                                                }
                                            }
                                        }
                                        break;
                                }
                            }

                            // Parallel arrays for the chart: segment lengths in minutes and their
                            // labels as 1, 2 or 3.
                            float[] differTime = new float[differenceList.size()];
                            float[] sleepStateIndex = new float[differenceList.size()];
                            // Sums the minutes of segments labelled "1"; this is 0 in the example,
                            // where no segment lasts one minute.
                            int deep = 0;
                            for (int i = 0; i < differenceList.size(); i++) {
                                differTime[i] = differenceList.get(i);
                                switch (sleepStateIndexList.get(i)) {
                                    case "1":
                                        sleepStateIndex[i] = 1;
                                        deep += differenceList.get(i);
                                        break;
                                    case "2":
                                        sleepStateIndex[i] = 2;
                                        break;
                                    case "3":
                                        sleepStateIndex[i] = 3;
                                        break;
                                }
                            }

                            // Copies into effectively final locals so the UI lambda can capture
                            // them.
                            int deepMinutes = deepSleep;
                            int lightMinutes = lightSleep;
                            // Skipped if the activity goes away after the check above. The end
                            // time is the first bedtime plus lightMinutes, so 23:00 plus 60 shows
                            // 00:00, and the day total is shown as "1小时0分".
                            getActivity().runOnUiThread(() -> {
                                String deepTime = "深睡" + deepMinutes + "分钟";
                                tvDeepDayNum.setText(deepTime);
                                tvStart.setText(split[0] + ":" + split[1]);
                                //睡觉结束时间
                                SleepRecord sleepRecord = sleepRecords.get(0);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date(sleepRecord.getGoSleepTime()));
                                calendar.add(Calendar.MINUTE, lightMinutes);//+后 -前
                                Date sleepEndTime = calendar.getTime();
                                String endTime = sdf.format(sleepEndTime).substring(11, 16);
                                String[] timeSpint = endTime.split(":");
                                tvEnd.setText(timeSpint[0] + ":" + timeSpint[1]);
                                String dayNum = (lightMinutes / 60) + "小时" +
                                        (lightMinutes % 60) + "分";
                                tvDayNum.setText(dayNum);
                                // Only the current day is stored, using the first 10 characters of
                                // the requested date.
                                if (date.substring(0, 10).equals(today)) {
                                    editor.putInt("curSleepTime", lightMinutes);
                                    editor.apply();
                                }

                            });

                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                            String timeGoBed = sdf2.format(new Date(sleepRecords.get(0).getGoSleepTime()));
                            // Sent from the worker thread with light as lightSleep - deepSleep -
                            // deep, which is 60 - 30 - 0 = 30 in the example.
                            sendSleepBroadcast(timeGoBed, lightSleep - deepSleep - deep, deepSleep, deep);

                            handler.post(() -> {
                                mCustomSleepDayView.setData(differTime, sleepStateIndex);
                            });

                        } else {
                            handler.post(this::showEmptyState);
                        }
                    } else {
                        handler.post(this::showEmptyState);
                    }
                } else {
                    // Any code other than 200 clears the display, then checks the stored token. A
                    // reply whose msg is not "true" opens LoginActivity; a null reply does nothing
                    // more.
                    handler.post(this::showEmptyState);

                    JSONObject jsonObject1 = HttpUtil.getJson(
                            "http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + prefs.getString("wxToken", "")
                    );
                    if (jsonObject1 != null) {
                        if(!jsonObject1.optString("msg").equals("true")) {
                            ActivityJumper.jump(getActivity(), LoginActivity.class);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Must run on the main thread; callers post it through handler. It zeroes the totals, empties
     * the chart and broadcasts zeros with bedtime "00:00", but leaves tvStart and tvEnd unchanged.
     */
    public final void showEmptyState() {
        String dayNum = 0 + "小时" +
                0 + "分";
        tvDayNum.setText(dayNum);
        tvDeepDayNum.setText("深睡" + 0 + "分钟");
        mCustomSleepDayView.setData(new float[]{}, new float[]{});

        sendSleepBroadcast("00:00", 0, 0, 0);
    }

    /**
     * Nothing is sent once the fragment is detached. setPackage limits delivery to receivers in
     * this app. The wakeUpTime extra carries the deep argument.
     */
    public final void sendSleepBroadcast(String timeGoBed, int lightSleep, int deepSleep, int deep) {
        Intent sendIntent = new Intent("com.fensavel.data.sleep");
        if (getActivity() != null) {
            sendIntent.putExtra("sleepFlag", 1);
            sendIntent.putExtra("goSleepTime", timeGoBed);
            sendIntent.putExtra("lightSleepTime", lightSleep);
            sendIntent.putExtra("deepSleepTime", deepSleep);
            sendIntent.putExtra("wakeUpTime", deep);
            sendIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(sendIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sleep_day, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each arrow moves currentTime by 86,400,000 ms, keeping the time of day, and loads the
        // new day with its full timestamp. The label shows "今日" when the date equals today.
        String day;
        switch (v.getId()) {
            case R.id.ll_sleep_day_left_jump:
                currentTime -= 1000 * 60 * 60 * 24;
                day = simpleDateFormat.format(new Date(currentTime));
                chooseTV.setText(today.equals(day.substring(0, 10)) ? "今日" : day.substring(0, 10));
                // Starts a new load at once; a reply for the previous day is discarded by the
                // currentTime check in loadSleepData.
                loadSleepData(day);
                break;
            case R.id.ll_sleep_day_right_jump:
                currentTime += 1000 * 60 * 60 * 24;
                day = simpleDateFormat.format(new Date(currentTime));
                chooseTV.setText(today.equals(day.substring(0, 10)) ? "今日" : day.substring(0, 10));
                loadSleepData(day);
                break;
            default:
                break;
        }
    }
}
