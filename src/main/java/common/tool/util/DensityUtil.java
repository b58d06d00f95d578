package common.tool.util;

import f.c.a.b.d_2;

/**
 * dp 转 px
 */
public class DensityUtil {

    public static int dp(float dp) {
        return d_2.b(dp);
    }
}
