/*
 * Drives the example through both passes: a sampling run whose single dark frame is only printed,
 * then a JPEG pushed straight into FaceDetectManager's picture callback, whose started Intent
 * builds the scoring run. It checks that the first run previews at 640 wide and that the second
 * prints a header and a line for every region.
 */
package com.dorvano.skintest.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.dorvano.skintest.util.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Runs the example as a caller would: once without a photo (the camera samples; the stand-in face
 * detector finds no face), then once with the photo that the picture callback saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTestExampleTest {

	@Test
	public void capturesThenShowsScores() {
		// Cleared so that no photo path left by another test sends the first run into scoring.
		SessionUtil.get().clear();
		SkinTestExampleActivity sampling = Robolectric.buildActivity(SkinTestExampleActivity.class).setup().get();
		assertTrue(shadowOf(sampling.camera).isPreviewing());
		assertEquals(640, sampling.camera.getParameters().getPreviewSize().width);
		// An NV21-sized frame of zeros: 640*480*3/2 bytes, mean luma 0.
		shadowOf(sampling.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		System.out.println("Without a photo: " + sampling.resultView.getText()
				+ "; camera previewing: " + shadowOf(sampling.camera).isPreviewing());

		// a made-up camera picture: skin tone with a little noise and some dark spots
		Random random = new Random(3);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				int d = random.nextInt(9) - 4;
				// A dark disc of 25 pixels, radius under 3, centred at x%37 == 18 and y%41 == 20
				// of each tile; (18, 20) is a spot centre and (21, 20) is not, since 9 is not
				// below 9.
				boolean spot = (x % 37 - 18) * (x % 37 - 18) + (y % 41 - 20) * (y % 41 - 20) < 9;
				picture.setPixel(x, y, spot ? Color.rgb(170, 120, 95) : Color.rgb(225 + d, 175 + d, 145 + d));
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Read by reflection because this test sits in a different package from FaceDetectManager.
		Camera.PictureCallback pictureCallback = ReflectionHelpers.getField(sampling.faceDetectManager, "pictureCallback");
		pictureCallback.onPictureTaken(jpeg.toByteArray(), sampling.camera);

		Intent next = shadowOf(sampling).getNextStartedActivity();
		assertEquals(SkinTestExampleActivity.class.getName(), next.getComponent().getClassName());
		// The second run finds the photo path that the callback put into SessionUtil and so goes
		// to scoring.
		SkinTestExampleActivity scores = Robolectric.buildActivity(SkinTestExampleActivity.class, next).setup().get();
		String text = scores.resultView.getText().toString();
		System.out.println("With the photo " + scores.skinData.getOriginImgPath() + ":\n" + text);
		assertTrue(text.startsWith("Skin score "));
		for (String region : SkinTestExampleActivity.REGION_NAMES) {
			assertTrue(text.contains(region + ": total "));
		}
	}
}
