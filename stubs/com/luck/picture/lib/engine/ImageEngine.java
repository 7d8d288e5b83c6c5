/*
 * Stand-in for PictureSelector's image engine type (the library's dependencies are not served
 * here). Nothing calls it: the stand-in uses Android's own picker.
 */
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
