/*
 * Gives one shared instance, helper, whose methods forward to Utils for the empty-string check and
 * the screen's width and height.
 */
package common.app.util;

import util.Utils;

/**
 * 常用工具：判空、屏幕宽高
 */
public class CommonUtil {

    public static final CommonUtil helper = new CommonUtil();

    public boolean isEmpty(String s) {
        return Utils.isEmpty(s);
    }

    public int screenWidth() {
        return Utils.getScreenWidth();
    }

    public int screenHeight() {
        return Utils.getScreenHeight();
    }
}
