package common.util;

/**
 * 跳转到指定页面，同 app.util.ActivityJumper
 */
public class ActivityJumper extends app.util.ActivityJumper {
}
