// Stand-in for the picture picker's picked item: where it is and where its cropped copy is.
package com.luck.picture.lib.entity;

public class LocalMedia {
    public final String path, cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }
}
