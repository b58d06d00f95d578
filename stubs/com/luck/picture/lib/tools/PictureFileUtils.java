// Stand-in for the picture picker's file tools: the cache folder of cropped images.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    public static void deleteAllCacheDirFile(Context context) {
        File[] files = cacheDir(context).listFiles();
        for (int n = 0; files != null && n < files.length; n++) {
            files[n].delete();
        }
    }
}
