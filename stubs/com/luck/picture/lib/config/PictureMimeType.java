/*
 * Stand-in for PictureSelector's media kinds (the library's dependencies are not served here).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
