/*
 * Stand-in for PictureSelector's chosen item (the library's dependencies are not served here):
 * path is where the item came from, realPath a file that the app can read.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }
}
