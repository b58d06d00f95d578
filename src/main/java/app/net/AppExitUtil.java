package app.net;

import android.app.Activity;

import com.fensavel.modellingstyle.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 退出应用：关闭所有已打开的页面
 */
public class AppExitUtil {

    public static void exitApp() {
        for (Activity activity : new ArrayList<>(BaseActivity.activities)) {
            activity.finish();
        }
    }

    public static void exit() {
        exitApp();
    }
}
