/*
 * Stand-in for PictureSelector's request builder (the library's dependencies are not served
 * here). forResult starts the relay, which reports to the listener.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;
    private final boolean camera;
    private int maxSelectNum = 1;
    private int selectionMode = 1;

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The minimum count, span count and image engine are ignored here, while PictureSelector uses
     * them to enforce a minimum and to lay out and load its grid.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorRelayActivity.listener = listener;
        Intent intent = new Intent(activity, PictureSelectorRelayActivity.class);
        intent.putExtra(PictureSelectorRelayActivity.EXTRA_CAMERA, camera);
        intent.putExtra(PictureSelectorRelayActivity.EXTRA_VIDEO, chooseMode == PictureMimeType.ofVideo());
        intent.putExtra(PictureSelectorRelayActivity.EXTRA_MAX, selectionMode == 2 ? maxSelectNum : 1);
        activity.startActivity(intent);
    }
}
