/*
 * Static helpers for a vibration pulse, for decoding picture bytes, for turning a bitmap by
 * quarter turns and for saving JPEGs into one folder on external storage. getImagePath names that
 * folder and saveBitmapToSDCard writes into it.
 */
package com.dorvano.skintest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Vibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具：振动、图片解码、旋转与保存。
 */
public class ComUtils {

	/**
	 * 振动 ms 毫秒
	 */
	public static void Vibrate(Context context, long ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(ms);
	}

	/**
	 * Decodes a picture, or returns null where it can't.
	 */
	public static Bitmap byte2bitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Returns the bitmap turned clockwise by angle degrees (90, 180 or 270), or null when memory
	 * runs out. It moves the pixels itself rather than drawing through a Matrix.
	 */
	public static Bitmap rotateImage(int angle, Bitmap bitmap) {
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] src = new int[w * h];
			bitmap.getPixels(src, 0, w, 0, 0, w, h);
			// Quarter and three-quarter turns swap width and height; the buffer holds w*h entries
			// either way.
			int newW = angle % 180 == 0 ? w : h;
			int newH = angle % 180 == 0 ? h : w;
			int[] dst = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int idx;
					if (angle == 90) {
						// Pixel (x, y) lands in row x, column h-1-y; for a 40x30 picture, (0, 0)
						// goes to (29, 0), so the top edge ends up on the right.
						idx = x * newW + (h - 1 - y);
					} else if (angle == 180) {
						idx = (h - 1 - y) * newW + (w - 1 - x);
					} else if (angle == 270) {
						idx = (w - 1 - x) * newW + y;
					} else {
						// Any angle other than 90, 180 or 270 copies the pixels unchanged.
						idx = y * newW + x;
					}
					dst[idx] = src[y * w + x];
				}
			}
			return Bitmap.createBitmap(dst, newW, newH, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 照片目录，以分隔符结尾
	 */
	public static String getImagePath() {
		// Ends with a separator, so callers append only a file name.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "skintest"
				+ File.separator;
	}

	/**
	 * Writes the bitmap as JPEG into getImagePath(), making the folder where missing.
	 */
	public static void saveBitmapToSDCard(Bitmap bitmap, String name) throws IOException {
		File dir = new File(getImagePath());
		// If the folder can't be made, the FileOutputStream below throws an IOException to the
		// caller; FaceDetectManagerTest places a file at the folder's path to cause this.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
