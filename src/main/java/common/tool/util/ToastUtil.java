/*
 * Shows a message as a short toast by passing it to ToastUtils.showShort.
 */
package common.tool.util;

import util.ToastUtils;

/**
 * 短提示，可在子线程调用
 */
public class ToastUtil {

    public static void show(String message) {
        ToastUtils.showShort(message);
    }
}
