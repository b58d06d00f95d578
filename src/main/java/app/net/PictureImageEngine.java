package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.ImageEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片选择器的图片加载引擎
 */
public class PictureImageEngine implements ImageEngine {
    public static PictureImageEngine instance;

    @Override
    public Bitmap loadImage(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
