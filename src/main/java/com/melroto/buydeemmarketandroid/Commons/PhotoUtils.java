/*
 * Starts camera capture or a content picker for a result, choosing image or video through the MIME
 * type constants; the caller's request code is passed to startActivityForResult.
 */
package com.melroto.buydeemmarketandroid.Commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 拍照工具类
 */

public class PhotoUtils {
    private static final String TAG = "PhotoUtils";
    public static final String kMediaTypeImage = "image/*";
    public static final String kMediaTypeVideo = "video/*";

    /**
     * 相机拍摄
     */
    public static void takeMedia(Activity activity, String mediaType,
                                 Uri imageUri, int code) {
        // 激活相机
        Intent intent = new Intent();
        // On Android N and later, adds the read-grant flag to the capture intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if(TextUtils.equals(mediaType, kMediaTypeImage)){
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (TextUtils.equals(mediaType, kMediaTypeVideo)){
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        /* 返回相机图像 */
        if (activity != null) {
            activity.startActivityForResult(intent, code);
        }
    }

    /**
     * 打开相册
     */
    public static void openPic(Activity activity, String mediaType, int code) {
        // Uses ACTION_GET_CONTENT with the given MIME type, so the type passed in filters what the
        // picker offers.
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType(mediaType);
        activity.startActivityForResult(photoPickerIntent, code);
    }
}
