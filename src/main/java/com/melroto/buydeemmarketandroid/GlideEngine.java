/*
 * Hands out one image loading engine for the picture selector, made on the first call and reused
 * on every call after that.
 */
package com.melroto.buydeemmarketandroid;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器的图片加载引擎, one per process.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
