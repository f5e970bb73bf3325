/*
 * Tests FaceDetectManager under Robolectric. One test checks that a preview frame leads it to put
 * the caller's preview callback back on the camera, unless the activity is finishing. The others
 * check that its picture callback turns, saves and hands on a JPEG through SessionUtil, starts the
 * next screen and finishes the current one, or still finishes when saving fails. Pictures are
 * built in memory, so each test controls every pixel.
 */
package com.dorvano.skintest.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import com.dorvano.skintest.util.ComUtils;
import com.dorvano.skintest.util.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectManagerTest {

    /**
     * Counts the frames that reach the callback the manager puts back on the camera.
     */
    int frames;

    Camera.PreviewCallback counter = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            frames++;
        }
    };

    @Test
    public void frameWithoutFaceTurnsSamplingBackOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Camera camera = Camera.open();
        FaceDetectManager manager = new FaceDetectManager(activity);
        manager.setPreviewCallback(counter);
        manager.cameraOpened(camera);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A blank frame with brightness 120; the loopers are then idled so that any work the
        // manager posted runs before the check.
        manager.onPreviewFrame(frame, 120);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // This reaches counter only if the manager set it on the camera, since the test never did.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(1, frames);

        activity.finish();
        camera.setPreviewCallback(null);
        // With the activity finishing and the camera's callback cleared, a reset must leave the
        // callback off, so frames stays 1.
        manager.mCameraResetPreviewCallback();
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(1, frames);
    }

    /** Takes a 40x30 picture, top half red and bottom half blue; returns the photo as saved. */
    static Bitmap capture(int cameraId) {
        // Red in rows 0 to 14, blue in rows 15 to 29; quality 95 keeps the halves close to pure
        // after JPEG.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                picture.setPixel(x, y, y < 15 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetectManager manager = new FaceDetectManager(activity);
        manager.setCameraId(cameraId);
        manager.setIntentClass(Activity.class);
        // Cleared so the asserts below see only what this callback stored.
        SessionUtil.get().clear();
        manager.pictureCallback.onPictureTaken(jpeg.toByteArray(), Camera.open(cameraId));

        assertEquals(cameraId, SessionUtil.get().get("extra_camera_id"));
        // No preview frame was given, so the stored brightness is 0f.
        assertEquals(0f, SessionUtil.get().get("extra_brightness"));
        String path = (String) SessionUtil.get().get("extra_image_url");
        assertTrue(path.startsWith(ComUtils.getImagePath()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        // The capturing screen is finished once the picture has been handled.
        assertTrue(activity.isFinishing());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void unsavedPictureHandsOnNoImagePath() throws Exception {
        // a file stands where the photo folder should be made, so the photo can't be saved
        String folder = ComUtils.getImagePath();
        // Drops the trailing separator to get the folder's own path and makes a plain file there.
        assertTrue(new File(folder.substring(0, folder.length() - 1)).createNewFile());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetectManager manager = new FaceDetectManager(activity);
        manager.setIntentClass(Activity.class);
        manager.pictureCallback.onPictureTaken(jpeg.toByteArray(), Camera.open());
        // A failed save stores no path, yet the screen still finishes.
        assertNull(SessionUtil.get().get("extra_image_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureIsTurnedSavedAndHandedOn() {
        // The pixel checks use > 200 rather than exact values because JPEG shifts colours
        // slightly.
        Bitmap back = capture(Camera.CameraInfo.CAMERA_FACING_BACK);
        // A back-camera picture is turned 90 degrees: 40x30 becomes 30x40.
        assertEquals(30, back.getWidth());
        assertEquals(40, back.getHeight());
        // turned 90 degrees clockwise: the red top is now on the right
        assertTrue(Color.red(back.getPixel(25, 20)) > 200 && Color.blue(back.getPixel(5, 20)) > 200);

        // The front camera's 270-degree turn also swaps width and height.
        Bitmap front = capture(Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertEquals(30, front.getWidth());
        // turned 270 degrees: the red top is on the left
        assertTrue(Color.red(front.getPixel(5, 20)) > 200 && Color.blue(front.getPixel(25, 20)) > 200);
    }
}
