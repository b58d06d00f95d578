/*
 * Checks how apps are chosen for notification forwarding and which posted notifications reach the
 * band. The app table is seeded directly through the session's DAO, and the notification
 * listener's callback is called directly, without the system. `textFrame` builds the expected
 * start of a text frame from a prefix of the message and the UTF-8 length of the whole message.
 * The tests cover choosing apps, listener access, text trimming for group messages, styled text,
 * and the cases where nothing is sent.
 */
package jobs.reminders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.widget.ListView;
import android.widget.Switch;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.AppNotifyActivity;
import com.fensavel.modellingstyle.activity.ApplicationListActivity;
import com.fensavel.modellingstyle.bean.AppInfo;
import com.fensavel.modellingstyle.greendao.AppInfoDao;
import com.fensavel.modellingstyle.service.NotificationMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import support.AppHarness;
import support.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppNotifyTest {
    /**
     * Distinct byte arrays, so the icon checks can tell the two rows apart after their switches
     * are toggled.
     */
    static final byte[] WECHAT_ICON = {1, 2, 3}, QQ_ICON = {4, 5};

    static AppInfoDao dao() {
        return ((App) RuntimeEnvironment.getApplication()).daoSession.appInfoDao;
    }

    /** The app table as MainActivity seeds it (there for WeChat only), here with QQ too. */
    static void seed() {
        dao().insertOrReplace(new AppInfo(null, WECHAT_ICON, "微信", "com.tencent.mm", 0, 0));
        dao().insertOrReplace(new AppInfo(null, QQ_ICON, "QQ", "com.tencent.mobileqq", 0, 0));
    }

    /**
     * Linear scan of the whole table by id; returns null when no row has that id.
     */
    static AppInfo row(long id) {
        for (Object o : dao().loadAll()) {
            if (((AppInfo) o).id == id) return (AppInfo) o;
        }
        return null;
    }

    /**
     * Writes the secure setting that lists enabled notification listeners, naming the app's
     * listener service, so the app sees access as granted.
     */
    static void grantListenerAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.fensavel.modellingstyle/com.fensavel.modellingstyle.service.NotificationMonitorService");
    }

    /**
     * Creates a fresh service and calls `onNotificationPosted` on it directly, with notification
     * id 1 and this process's user, so no system delivery or binding is involved.
     */
    static void post(String pkg, CharSequence title, CharSequence text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        Robolectric.buildService(NotificationMonitorService.class).create().get()
                .onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
    }

    /** Header and first text bytes of a text frame: AB 00 (5+n) FF 72 80 type 02 text... */
    static int[] textFrame(int type, String text, int totalBytes) {
        // The length byte uses `totalBytes`, the UTF-8 length of the whole message. Only the
        // header and `text` are filled in, so the array can be shorter than the frame it
        // describes.
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int[] f = new int[8 + b.length];
        // Example: a two-character CJK title plus ":" is 7 bytes, and the whole message with 7
        // more characters is 7 + 21 = 28, so this byte is 33.
        int[] head = {0xAB, 0, 5 + totalBytes, 0xFF, 0x72, 0x80, type, 2};
        System.arraycopy(head, 0, f, 0, 8);
        // Java bytes are signed and multi-byte UTF-8 bytes are negative, so they are masked to
        // 0..255 to compare with the int frame.
        for (int i = 0; i < b.length; i++) f[8 + i] = b[i] & 0xFF;
        return f;
    }

    @Test
    public void appsChosenInTheListAreSwitchedForNotifyAndKeepTheirIcons() {
        Band.connect();
        seed();
        AppNotifyActivity notify = Band.open(Band.wristband(), R.id.rl_my_device_app_notify);
        // No app is enabled yet, so the chosen-apps list is empty.
        assertEquals(0, ((ListView) notify.findViewById(R.id.lv_app_notify_list)).getAdapter().getCount());
        // No listener access yet: the switch falls back off and the system settings page opens.
        notify.findViewById(R.id.sw_my_app_notify).performClick();
        assertFalse(((Switch) notify.findViewById(R.id.sw_my_app_notify)).isChecked());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(notify).getNextStartedActivity().getAction());
        // Because access was refused, the switch's preference is never written as true.
        assertFalse(Band.prefs().getBoolean("swAppNotify", false));

        ApplicationListActivity apps = Band.open(notify, R.id.rl_my_app_notify);
        ListView all = Band.rows(apps, R.id.lv_app_list);
        // The app list starts with the two seeded rows in insertion order.
        assertEquals(java.util.List.of("微信", "QQ"), AppHarness.texts(all).subList(0, 2));
        all.getChildAt(0).findViewById(R.id.sw_app_list_item).performClick();
        all.getChildAt(1).findViewById(R.id.sw_app_list_item).performClick();
        // Lets the updates posted by the switch clicks run before the rows are read.
        ShadowLooper.idleMainLooper();
        // Toggling a row enables it without touching the icon bytes stored with it.
        assertEquals(1, row(1).isEnable);
        assertArrayEquals(WECHAT_ICON, row(1).appIcon);
        assertArrayEquals(QQ_ICON, row(2).appIcon);

        notify = Band.open(Band.wristband(), R.id.rl_my_device_app_notify);
        ListView chosen = Band.rows(notify, R.id.lv_app_notify_list);
        assertEquals(2, chosen.getAdapter().getCount());
        // The second chosen row is switched for notify; only its row changes, and its icon is
        // kept.
        chosen.getChildAt(1).findViewById(R.id.sw_app_list_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, row(2).isNotify);
        assertEquals(0, row(1).isNotify);
        assertArrayEquals(QQ_ICON, row(2).appIcon);
        // With access now granted, the same switch stays on and the wristband summary shows 已开启.
        grantListenerAccess();
        notify.findViewById(R.id.sw_my_app_notify).performClick();
        assertTrue(Band.prefs().getBoolean("swAppNotify", false));
        assertEquals("已开启", AppHarness.texts(Band.wristband().findViewById(R.id.tv_setting_app_notify_msg)).get(0));
    }

    @Test
    public void chosenAppsNotificationsReachTheBand() {
        BandStandIn band = Band.connect();
        // Rows are inserted with both trailing fields set to 1, and the preference is set
        // directly, so forwarding is on from the start.
        dao().insertOrReplace(new AppInfo(null, WECHAT_ICON, "微信", "com.tencent.mm", 1, 1));
        dao().insertOrReplace(new AppInfo(null, QQ_ICON, "QQ", "com.tencent.mobileqq", 1, 1));
        Band.prefs().edit().putBoolean("swAppNotify", true).commit();
        post("com.tencent.mm", "张三", "晚上一起吃饭吗");
        // The first package uses type 9, and the text sent is "title:content".
        assertTrue(Band.got(band, textFrame(9, "张三:", "张三:晚上一起吃饭吗".getBytes(StandardCharsets.UTF_8).length)));
        // A group message keeps only the content after "sender: ", cut to 7 characters and "...".
        post("com.tencent.mm", "群", "李四: 这是一条很长很长的群消息");
        // Worked example: 7 characters plus "..." after "群:" is 4 + 21 + 3 = 28 bytes, so the
        // length byte is 33.
        assertTrue(Band.got(band, textFrame(9, "群:这是", "群:这是一条很长很...".getBytes(StandardCharsets.UTF_8).length)));
        // A sender with no content after the separator.
        post("com.tencent.mm", "群", "李四: ");
        // Only "群:" is sent; the empty remainder after the separator adds nothing.
        assertTrue(Band.got(band, textFrame(9, "群:", "群:".getBytes(StandardCharsets.UTF_8).length)));
        // QQ posts styled text.
        post("com.tencent.mobileqq", new SpannableString("王五"), new SpannableString("你好"));
        // The second package uses type 7. Spannable title and text are read as plain text: 6 + 1 +
        // 6 = 13 bytes.
        assertTrue(Band.got(band, textFrame(7, "王五:", 13)));
    }

    @Test
    public void nothingIsForwardedForAppsNotChosenOrWithTheSwitchOff() {
        BandStandIn band = Band.connect();
        dao().insertOrReplace(new AppInfo(null, WECHAT_ICON, "微信", "com.tencent.mm", 1, 1));
        // This row has its last field 0, unlike the others.
        dao().insertOrReplace(new AppInfo(null, QQ_ICON, "QQ", "com.tencent.mobileqq", 1, 0));
        dao().insertOrReplace(new AppInfo(null, null, "便签", "com.example.notes", 1, 1));
        // Posted while the preference is still unset, so it must not be forwarded.
        post("com.tencent.mm", "张三", "在吗");
        Band.prefs().edit().putBoolean("swAppNotify", true).commit();
        post("com.tencent.mobileqq", "王五", "你好");
        post("com.example.notes", "提醒", "买菜");
        // Empty content from a chosen app, after the switch is on.
        post("com.tencent.mm", "张三", "");
        // A plain 500 ms wait (the condition is never true), giving any forwarding time to arrive.
        AppHarness.waitFor(() -> false, 500);
        // No frame starting AB 00 reached the band for any of the four posts.
        assertFalse(band.received(0xAB, 0));
    }
}
