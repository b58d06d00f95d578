// Stand-in for the utility library's app-wide helpers (app context, strings, screen, network, password hash, bitmap, file and Uri helpers).
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static Application app;
    private static Activity topActivity;

    /** Keeps the application and follows the activity in front (used to ask for permissions). */
    public static void init(Application application) {
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { topActivity = activity; }
            public void onActivityStarted(Activity activity) { topActivity = activity; }
            public void onActivityResumed(Activity activity) { topActivity = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) topActivity = null;
            }
        });
    }

    /** The activity in front, or null. */
    public static Activity getTopActivity() {
        return topActivity;
    }

    /** The application context. */
    public static Context getApp() {
        // Null until init is called, while the library's getApp finds the application by
        // reflection when it was not set.
        return app;
    }

    /** Null or empty. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Screen width in px. */
    public static int getScreenWidth() {
        return getApp().getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight() {
        return getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /** One-way encoding of a password before it is sent or stored: MD5, lower-case hex. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The installed apps: icon, label and package name. */
    public static List<InstalledApp> getInstalledApps() {
        PackageManager pm = getApp().getPackageManager();
        List<InstalledApp> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo == null) continue;
            list.add(new InstalledApp(info.applicationInfo.loadIcon(pm),
                    String.valueOf(info.applicationInfo.loadLabel(pm)), info.packageName));
        }
        return list;
    }

    /** Decodes JPEG (or other image) bytes; null if they are not an image. */
    public static Bitmap bytesToBitmap(byte[] data) {
        if (data == null || data.length == 0) return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Cuts the centred square of the shorter side, so an avatar keeps its proportions. */
    public static Bitmap cropToSquare(Bitmap src) {
        if (src == null) return null;
        int side = Math.min(src.getWidth(), src.getHeight());
        if (side == src.getWidth() && side == src.getHeight()) return src;
        return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
    }

    /** Decodes the image behind a Uri; null if it cannot be read. */
    public static Bitmap getBitmap(Uri uri) {
        if (uri == null) return null;
        try (InputStream in = getApp().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A circle cut from the bitmap's centre. */
    public static Bitmap toRound(Bitmap src) {
        if (src == null) return null;
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(src.getWidth() - side) / 2f, -(src.getHeight() - side) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return out;
    }

    /** A file:// Uri for a file. */
    public static Uri fileToUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /** Saves a bitmap to a file (parent folders made); true on success. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || isEmpty(path)) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            Log.e("ImageUtils", "save failed: " + path, e);
            return false;
        }
    }

    /** The file behind a content Uri (its "_data" column); null if there is none. */
    public static File uriToFile(Uri uri, String code) {
        return uriToFile(uri, null, null, code);
    }

    /** The file behind a content Uri picked by a selection; null if there is none. */
    public static File uriToFile(Uri uri, String selection, String[] selectionArgs, String code) {
        // Only the provider's "_data" column is tried, so a file Uri gives null here, while the
        // library's UriUtils resolves file and document Uris before falling back to that column.
        try (Cursor cursor = getApp().getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                String path = index < 0 ? null : cursor.getString(index);
                if (!isEmpty(path)) {
                    return new File(path);
                }
            }
            Log.d("UriUtils", uri + " parse failed(no _data). -> " + code);
        } catch (Exception e) {
            Log.d("UriUtils", uri + " parse failed. " + e + " -> " + code);
        }
        return null;
    }
}
