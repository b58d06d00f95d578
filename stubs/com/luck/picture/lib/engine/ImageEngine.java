// Stand-in for the picture picker's image engine: loads a picked image.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEngine {
    /**
     * Returns a Bitmap, while the library's engine loads an image into an ImageView.
     */
    Bitmap loadImage(Context context, Uri uri);
}
