/*
 * Posts the cycle settings with the stored token on a worker thread, then checks whether that
 * token is still valid. When the check reply's msg is not "true", it opens LoginActivity and
 * finishes the cycle screen. The token check runs only if the save request got a reply.
 */
package app.event;

import android.util.Log;

import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import util.ActivityUtils;

import app.net.HttpUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存生理周期数据并校验token的线程任务
 */
public class SaveCycleTask implements Runnable{
    public final PhysiologicalCycleActivity activity;
    public final String cycleDays;
    public final Date lastPeriodDate;
    public final String periodDays;

    public SaveCycleTask(PhysiologicalCycleActivity activity, Date lastPeriodDate, String periodDays, String cycleDays) {
        this.activity=activity;
        this.lastPeriodDate=lastPeriodDate;
        this.periodDays=periodDays;
        this.cycleDays=cycleDays;
    }

    @Override
    public void run() {
        JSONObject json=new JSONObject();
        try {
            // With a null date the body is sent as an empty object.
            if (lastPeriodDate!=null){
                json.put("sportId", activity.bandPrefs.getString("wxId",""));
                // The day counts are label texts such as "5天", and the number before the first 天
                // is parsed, giving 5. Without 天, indexOf returns -1 and substring throws.
                json.put("daysOfMenstruation", Integer.parseInt(
                        periodDays.substring(0,periodDays.indexOf("天"))));
                json.put("menstrualCycle", Integer.parseInt(
                        cycleDays.substring(0,cycleDays.indexOf("天"))));
                // The date is sent as epoch milliseconds from getTime.
                json.put("mostRecentMenstruation",lastPeriodDate.getTime());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        //发起请求

        String url="http://203.0.113.10:8388/jeecg-boot/sportphysiologicalcycle/edit";
        JSONObject result=HttpUtil.postJsonWithToken(url,json.toString(),
                activity.bandPrefs.getString("wxToken",""));

        if (result!=null){
            Log.e("TAG", "run: "+result.toString());
            //校验token
            JSONObject checkToken= HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/"+
                    "sys/checkToken?token="+activity.bandPrefs.getString("wxToken",""));
            if (checkToken!=null){
                // optString gives "" for a missing msg, which also counts as invalid. A null check
                // reply leaves the user on the screen.
                if (!checkToken.optString("msg").equals("true")){
                    ActivityUtils.startActivity(activity,LoginActivity.class);
                    activity.finish();
                }
            }
        }
    }
}
