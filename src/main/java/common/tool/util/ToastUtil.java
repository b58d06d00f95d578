package common.tool.util;

import f.c.a.b.t;

/**
 * 短提示，可在子线程调用
 */
public class ToastUtil {

    public static void show(String message) {
        t.a(message);
    }
}
