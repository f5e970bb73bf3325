/*
 * Stand-in for the Face++ offline face detector, a licensed SDK that no registry serves. It has
 * only the members FaceDetectManager calls. Its key check stays in force: init refuses every key,
 * and a refused detector finds no face, so findFaces always returns null.
 */
package com.faceplusplus.api;

import android.content.Context;

/**
 * All arguments are ignored, and setTrackingMode stores nothing, so no call changes what findFaces
 * returns.
 */
public class FaceDetecter {

	public static class Face {
		// the face's edges as fractions of the frame
		public float left, top, right, bottom;
	}

	public boolean init(Context context, String apiKey) {
		return false;
	}

	public void setTrackingMode(boolean tracking) {
	}

	public Face[] findFaces(byte[] gray, int width, int height) {
		return null;
	}
}
