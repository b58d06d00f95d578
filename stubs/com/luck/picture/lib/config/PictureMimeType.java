// Stand-in for the picture picker's media types.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    /** The picker intent's MIME type for a media type. */
    public static String mime(int type) {
        return type == 1 ? "image/*" : "*/*";
    }
}
