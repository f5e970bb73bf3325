/*
 * Picks a camera preview size for the sampling screen.
 */
package com.dorvano.skintest.api;

import android.hardware.Camera;

import java.util.List;

/**
 * 皮肤检测工具
 */
public class SkinTestUtil {

	/**
	 * The supported preview size closest to 640x480 by pixel count.
	 */
	public static Camera.Size getFitPreviewSize(List<Camera.Size> sizes) {
		Camera.Size fit = null;
		for (Camera.Size size : sizes) {
			// Strict less-than keeps the earlier of two equally close sizes; 800x600 (172800
			// pixels off) beats 320x240 (230400 off). An empty list returns null.
			if (fit == null || Math.abs(size.width * size.height - 640 * 480) < Math.abs(
					fit.width * fit.height - 640 * 480)) {
				fit = size;
			}
		}
		return fit;
	}
}
