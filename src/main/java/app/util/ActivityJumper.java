package app.util;

import android.content.Context;

import f.d.a.s.k.d_2;

/**
 * 跳转到指定页面（可在子线程调用）
 */
public class ActivityJumper {

    public static void jump(Context context, Class<?> cls) {
        d_2.W(context, cls);
    }
}
