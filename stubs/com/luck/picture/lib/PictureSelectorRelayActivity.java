/*
 * The PictureSelector stand-in's relay (the library's dependencies are not served here): an
 * invisible screen that opens Android's content picker or capture intent, copies what comes back
 * into files that the app can read, and hands them to the listener as LocalMedia, or calls
 * onCancel when nothing was chosen.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorRelayActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_MAX = "max";

    static OnResultCallbackListener<LocalMedia> listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        Intent pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            pick = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(video ? "video/*" : "image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        }
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> chosen = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                ClipData clip = data.getClipData();
                int max = getIntent().getIntExtra(EXTRA_MAX, 1);
                if (clip != null) {
                    // Android's picker has no cap on the count, so items past the maximum are
                    // dropped here, whereas PictureSelector stops selection in its own grid at
                    // maxSelectNum.
                    for (int i = 0; i < clip.getItemCount() && chosen.size() < max; i++) {
                        chosen.add(copy(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    chosen.add(copy(data.getData()));
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newFile(".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    chosen.add(new LocalMedia(file.getAbsolutePath(), file.getAbsolutePath()));
                }
            } catch (IOException e) {
                chosen.clear();
            }
        }
        OnResultCallbackListener<LocalMedia> target = listener;
        listener = null;
        if (target != null) {
            if (chosen.isEmpty()) {
                target.onCancel();
            } else {
                target.onResult(chosen);
            }
        }
        finish();
    }

    private LocalMedia copy(Uri uri) throws IOException {
        File file = newFile("");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new LocalMedia(uri.toString(), file.getAbsolutePath());
    }

    private File newFile(String suffix) throws IOException {
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        return File.createTempFile("media", suffix, dir);
    }
}
