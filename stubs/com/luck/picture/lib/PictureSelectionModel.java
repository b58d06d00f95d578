// Stand-in for the picture picker's request: engine and crop settings, then the platform's picker for a result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    public final Activity activity;
    public final int mimeType;
    public ImageEngine engine;
    public boolean crop;
    public int cropWidth, cropHeight, ratioX, ratioY;

    public PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel cropImageWideHigh(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelector.last = this;
        // Opens the platform's content picker instead of the library's own picker screen; crop
        // settings act only when the result is read back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(PictureMimeType.mime(mimeType)).addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
