// Stand-in for the picture picker: opens the platform's picker; reads the picked images back, cropped as asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** The last model started, whose crop settings apply to its result. */
    public static PictureSelectionModel last;
    public final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked images (the intent's data, its clip items, or the extra "path"); each cropped when the model asked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads back the list its own picker put into the intent; this stub builds the
        // list from the content picker's Uris and crops here, dropping any item whose crop fails.
        List<LocalMedia> result = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int n = 0; n < data.getClipData().getItemCount(); n++) {
                uris.add(data.getClipData().getItemAt(n).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (data != null && data.getStringExtra("path") != null) {
            uris.add(Uri.fromFile(new File(data.getStringExtra("path"))));
        }
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            String cut = last != null && last.crop ? crop(last, uri) : null;
            if (last == null || !last.crop || cut != null) {
                result.add(new LocalMedia(path, cut));
            }
        }
        return result;
    }

    /** Centre-crops the image to the model's ratio and size into the picker's cache folder; null if it can't be read. */
    private static String crop(PictureSelectionModel model, Uri uri) {
        Context context = model.activity.getApplicationContext();
        Bitmap source = model.engine == null ? null : model.engine.loadImage(context, uri);
        if (source == null) {
            return null;
        }
        int w = source.getWidth(), h = source.getHeight();
        if (model.ratioX > 0 && model.ratioY > 0) {
            if (w * model.ratioY > h * model.ratioX) {
                w = h * model.ratioX / model.ratioY;
            } else {
                h = w * model.ratioY / model.ratioX;
            }
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        if (model.cropWidth > 0 && model.cropHeight > 0) {
            cut = Bitmap.createScaledBitmap(cut, model.cropWidth, model.cropHeight, true);
        }
        File file = new File(PictureFileUtils.cacheDir(context), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
