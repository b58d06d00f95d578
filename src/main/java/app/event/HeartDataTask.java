package app.event;

import android.annotation.SuppressLint;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.bean.HeartRateItem;

import app.adapter.HeartListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 从本地数据库读取所选日、周、月的心率记录，填充心率列表并计算平均心率
 */
public class HeartDataTask implements Runnable {

    public final HeartActivity activity;
    public final String content;
    public final int type;

    /**
     * @param content 日期，格式 yyyy-MM-dd HH:mm:ss
     * @param type 0日视图 1周视图 2月视图
     */
    public HeartDataTask(HeartActivity activity, String content, int type) {
        this.activity = activity;
        this.content = content;
        this.type = type;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(content));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //计算查询的起止时间
        int field = Calendar.DAY_OF_MONTH;
        if (type == 1) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            field = Calendar.WEEK_OF_YEAR;
        } else if (type == 2) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        }
        long start = calendar.getTimeInMillis();
        calendar.add(field, 1);
        long end = calendar.getTimeInMillis();

        List<HeartRateItem> all = ((App) activity.getApplication()).daoSession.heartRateItemDao.loadAll();
        final List<HeartRateItem> records = new ArrayList<>();
        int sum = 0;
        for (HeartRateItem item : all) {
            long time;
            try {
                time = Long.parseLong(item.createTime);
            } catch (NumberFormatException e) {
                continue;
            }
            if (time >= start && time < end) {
                records.add(item);
                sum += Integer.parseInt(item.heartResult);
            }
        }
        final int average = records.size() == 0 ? 0 : sum / records.size();

        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                activity.adapter = new HeartListAdapter(records, activity);
                activity.listView.setAdapter(activity.adapter);
                activity.todayAverage.setText(average + "次/分");
            }
        });
    }
}
