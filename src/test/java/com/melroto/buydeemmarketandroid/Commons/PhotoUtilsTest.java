/*
 * Checks two things about PhotoUtils. takeMedia starts a camera capture for result only for the
 * image and video type constants, and passes the output Uri and the request code to it. For any
 * other type, such as audio, it starts nothing. openPic starts a GET_CONTENT picker typed for the
 * requested media.
 */
package com.melroto.buydeemmarketandroid.Commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melroto.buydeemmarketandroid.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PhotoUtilsTest extends AppTestBase {
    @Test
    public void takeMediaAsksTheCameraForImagesOrVideosOnlyAndOpenPicPicksByType() {
        Activity screen = home(null);
        Uri output = Uri.parse("content://com.melroto.buydeemmarketandroid/photo.jpg");
        PhotoUtils.takeMedia(screen, PhotoUtils.kMediaTypeImage, output, 129);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(output, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(129, camera.requestCode);
        // Clearing the recorded starts lets the video check below read its own intent instead of
        // the image capture queued before it.
        shadowOf(screen).clearNextStartedActivities();
        PhotoUtils.takeMedia(screen, PhotoUtils.kMediaTypeVideo, output, 129);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
        // An audio type matches neither constant, so the null next-started activity shows that
        // takeMedia starts no camera at all for it.
        PhotoUtils.takeMedia(screen, "audio/*", output, 129);
        assertNull(shadowOf(screen).getNextStartedActivity());

        PhotoUtils.openPic(screen, PhotoUtils.kMediaTypeVideo, 128);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
    }
}
