/*
 * Turns a dp value into whole pixels by handing it to ConvertUtils.dp2px.
 */
package common.tool.util;

import util.ConvertUtils;

/**
 * dp 转 px
 */
public class DensityUtil {

    public static int dp(float dp) {
        return ConvertUtils.dp2px(dp);
    }
}
