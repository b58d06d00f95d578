/*
 * Static helpers that take the host's role for tests. backend() lazily starts one BackendServer,
 * stores it in the shared static field and publishes its URL as backend.url; login() goes through
 * that server. bindService() hands a live BluetoothService binder to App's connection, but it
 * clears all pending main-looper messages, so it belongs before activities are built. waitFor()
 * alternates looper idling with short sleeps so background threads can progress. texts() walks a
 * view tree depth-first, collecting what is visible.
 */
package support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.HttpUtil;
import backend.BackendServer;

/** Does the host's part for a run: the backend replacement on 127.0.0.1 and the bound BluetoothService. */
public final class AppHarness {
    /**
     * Null until the first backend() call, then shared by every caller in the JVM; nothing here
     * stops it.
     */
    public static BackendServer server;

    private AppHarness() {
    }

    /** Starts the backend replacement (once per JVM) and points the app's HTTP helper at it. */
    public static BackendServer backend() {
        // Port 0 lets the OS pick a free port, which port() reports afterwards.
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set on every call, not only the first, so the property always names this server's actual
        // port.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.port());
        return server;
    }

    /**
     * Signs a user up with this profile through the backend replacement's own paths and logs in, keeping
     * the id and token in the "band" preferences where the app keeps them. Returns the login's obj.
     */
    public static JSONObject login(JSONObject profile) throws Exception {
        backend();
        // These calls go through HttpUtil, so they depend on the backend.url set by backend() just
        // above.
        String api = "http://203.0.113.10:8388/jeecg-boot/";
        // The registration result is ignored. If the phone already exists, registration answers
        // 400 and the login below uses the stored account. If the stored password differs, the
        // login reply has no sysUser and getJSONObject throws.
        HttpUtil.postJson(api + "sys/phoneRegister", profile.toString());
        JSONObject obj = HttpUtil.postJson(api + "sys/getPhoneLogin", new JSONObject().put("phone", profile.getString("mobile"))
                .put("password", profile.getString("password")).toString()).getJSONObject("obj");
        // commit() writes synchronously, so the id and token are stored before this method
        // returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE).edit()
                .putString("wxId", obj.getJSONObject("sysUser").getString("id")).putString("wxToken", obj.getString("token")).commit();
        return obj;
    }

    /** Creates BluetoothService and hands its binder to the connection App registered, as Android would. */
    public static BluetoothService bindService() {
        // The cast fails if the manifest's application class is not App.
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric posted App's bindService with no binder; drop that and hand over the real one.
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
        Intent intent = new Intent(app, BluetoothService.class);
        // The binder comes straight from onBind on the created service. App's serviceConnection
        // receives it exactly as Android would deliver it.
        app.serviceConnection.onServiceConnected(new ComponentName(app, BluetoothService.class), service.onBind(intent));
        return service;
    }

    /** Idles the main looper until the condition holds, letting worker threads run (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The default waits up to 10 s.
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, and the condition is checked only after an idle. A
        // condition that is already true still costs one idle pass.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause lets worker threads post results for the next idle to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and false returned, the same as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts a person sees in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Returning here skips the whole subtree, so children of a hidden or gone view are never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint, so an empty field hinted "Phone" yields "Phone".
            // Buttons count too, being TextViews.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        // Recursion follows child index order depth-first, which gives the on-screen reading order
        // the javadoc calls "in order".
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
