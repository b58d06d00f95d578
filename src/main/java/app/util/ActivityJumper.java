package app.util;

import android.content.Context;

import util.ActivityUtils;

/**
 * 跳转到指定页面（可在子线程调用）
 */
public class ActivityJumper {

    public static void jump(Context context, Class<?> cls) {
        ActivityUtils.startActivity(context, cls);
    }
}
