package common.app.util;

import d.b.k.l;

/**
 * 常用工具：判空、屏幕宽高
 */
public class CommonUtil {

    public static final CommonUtil helper = new CommonUtil();

    public boolean isEmpty(String s) {
        return l.j_2.x0(s);
    }

    public int screenWidth() {
        return l.j_2.k0();
    }

    public int screenHeight() {
        return l.j_2.i0();
    }
}
