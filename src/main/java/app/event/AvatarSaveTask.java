package app.event;

import android.graphics.Bitmap;
import android.util.Log;

import com.fensavel.modellingstyle.activity.MainActivity;

import d.b.k.l;

import f.c.a.b.i_2;
import app.net.HttpUtil;

/**
 * 首页头像转存任务（将头像以jpg格式存储）
 */
public class AvatarSaveTask implements Runnable {
    public final MainActivity activity;

    public AvatarSaveTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ("null".equals(activity.prefs.getString("wxPhoto", "")) || l.j_2.x0(activity.prefs.getString("wxPhoto", ""))) {
            activity.prefsEditor.putString("imgPath", "");
        } else {
            String storePath = i_2.b() + "/ModellingStyle/ms_head.jpg";
            Log.e("TAG", "run:-> " + activity.prefs.getString("wxPhoto", ""));
            l.j_2.S0(HttpUtil.fetchBitmap(activity.prefs.getString("wxPhoto", "")), storePath, Bitmap.CompressFormat.JPEG);
            activity.prefsEditor.putString("imgPath", storePath);
        }
        activity.prefsEditor.apply();
    }
}
