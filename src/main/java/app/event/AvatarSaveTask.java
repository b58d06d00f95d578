/*
 * Downloads the user's profile photo and stores it as a JPEG, then records where it was saved. The
 * photo URL is read from the activity's shared preferences under "wxPhoto", and the result is
 * written back under "imgPath". The download and file write happen synchronously inside run().
 */
package app.event;

import android.graphics.Bitmap;
import android.util.Log;

import com.fensavel.modellingstyle.activity.MainActivity;

import util.Utils;

import util.PathUtils;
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
        // A missing photo may be stored as the literal text "null" or as an empty string, and both
        // count as no photo. In that case "imgPath" is cleared rather than left pointing at an old
        // file.
        if ("null".equals(activity.prefs.getString("wxPhoto", "")) || Utils.isEmpty(activity.prefs.getString("wxPhoto", ""))) {
            activity.prefsEditor.putString("imgPath", "");
        } else {
            // Every run writes to this one fixed file name, so a new photo replaces the previous
            // one.
            String storePath = PathUtils.getAppFilesPath() + "/ModellingStyle/ms_head.jpg";
            Log.e("TAG", "run:-> " + activity.prefs.getString("wxPhoto", ""));
            Utils.saveBitmap(HttpUtil.fetchBitmap(activity.prefs.getString("wxPhoto", "")), storePath, Bitmap.CompressFormat.JPEG);
            activity.prefsEditor.putString("imgPath", storePath);
        }
        // A single apply() at the end saves the "imgPath" change from whichever branch ran.
        activity.prefsEditor.apply();
    }
}
