/*
 * Runs the skin test in two passes of the same screen class. With no photo path in SessionUtil it
 * opens the camera, measures each preview frame's brightness and hands the frames to
 * FaceDetectManager, which is told to start this class again. With a path it cuts the photo into
 * five fractional rectangles, analyses each with one computeResult, smooths the five sets of
 * scores together with postProcessStore, copies them into a SkinData and prints them. camera and
 * faceDetectManager are set only in the sampling pass, and skinData only in the scoring pass.
 */
package com.dorvano.skintest.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvano.skintest.api.FaceDetectManager;
import com.dorvano.skintest.api.SkinData;
import com.dorvano.skintest.api.SkinItem;
import com.dorvano.skintest.api.SkinPart;
import com.dorvano.skintest.api.SkinTestUtil;
import com.dorvano.skintest.skincore.SkinAnaProc;
import com.dorvano.skintest.skincore.SkinScore;
import com.dorvano.skintest.skincore.computeResult;
import com.dorvano.skintest.util.ConvertUtil;
import com.dorvano.skintest.util.SessionUtil;

import java.util.ArrayList;

/**
 * A caller's screen: without a photo it samples the camera until FaceDetectManager takes one and
 * starts this screen again; with a photo it scores the five regions of the face.
 */
public class SkinTestExampleActivity extends Activity {

	/**
	 * Display names in the order that results, the SkinData setters and the parts array all share:
	 * index 0 is the right cheek and 1 the left cheek.
	 */
	static final String[] REGION_NAMES = {"right cheek", "left cheek", "forehead", "jaw", "T zone"};
	/**
	 * Position labels passed to computeResult, one per region; the two cheek labels make it leave
	 * out a far corner of the square, as SkinAnalysisTest shows.
	 */
	static final String[] POSITIONS = {"右面颊", "左面颊", "", "", ""};
	// left, top, right, bottom of each region as fractions of the photo
	static final float[][] REGIONS = {
			{0.15f, 0.45f, 0.40f, 0.70f}, {0.60f, 0.45f, 0.85f, 0.70f},
			{0.30f, 0.15f, 0.70f, 0.30f}, {0.35f, 0.78f, 0.65f, 0.90f}, {0.42f, 0.30f, 0.58f, 0.60f}};

	/**
	 * Null unless this instance sampled; onDestroy checks it before releasing.
	 */
	Camera camera;
	FaceDetectManager faceDetectManager;
	TextView resultView;
	/**
	 * Set only by showScores; the example test reads it to print the saved photo path.
	 */
	SkinData skinData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultView = new TextView(this);
		setContentView(resultView);
		// remove rather than get, so a path is used once: a later creation without a fresh photo
		// samples again instead of rescoring the old one.
		String imagePath = (String) SessionUtil.get().remove("extra_image_url");
		if (imagePath == null) {
			startSampling();
		} else {
			// The brightness stored with the photo is unboxed here; FaceDetectManagerTest shows 0f
			// stored for a picture taken before any frame was given.
			showScores(imagePath, (Float) SessionUtil.get().get("extra_brightness"));
		}
	}

	private void startSampling() {
		resultView.setText("Hold your face in front of the camera");
		// Camera.open() with no argument opens the first back-facing camera, which matches the id
		// given to the manager below.
		camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		// The nearest supported size to 640x480 by pixel count; the brightness loop below reads
		// frames of this size.
		final Camera.Size size = SkinTestUtil.getFitPreviewSize(params.getSupportedPreviewSizes());
		params.setPreviewSize(size.width, size.height);
		camera.setParameters(params);

		faceDetectManager = new FaceDetectManager(this);
		faceDetectManager.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
		faceDetectManager.setIntentClass(SkinTestExampleActivity.class);
		// The manager also gets the callback below so it can put it back on the camera after a
		// frame without a face, as FaceDetectManagerTest checks.
		faceDetectManager.cameraOpened(camera);
		Camera.PreviewCallback callback = new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// brightness: the mean luma of the frame
				long sum = 0;
				// Only the first width*height bytes are read: in the default NV21 preview format
				// they are the luma plane, and the chroma half after them is skipped; for 640x480
				// that is 307200 of 460800 bytes.
				for (int i = 0; i < size.width * size.height; i++) {
					sum += data[i] & 0xff;
				}
				// An all-dark frame gives 0 and a frame of 255s gives 255.
				faceDetectManager.onPreviewFrame(data, (float) sum / (size.width * size.height));
			}
		};
		faceDetectManager.setPreviewCallback(callback);
		camera.setPreviewCallback(callback);
		camera.startPreview();
	}

	private void showScores(String imagePath, float brightness) {
		Bitmap photo = BitmapFactory.decodeFile(imagePath);
		Rect[] rects = new Rect[REGIONS.length];
		for (int i = 0; i < REGIONS.length; i++) {
			float[] r = REGIONS[i];
			// With a 480x640 photo the right cheek {0.15, 0.45, 0.40, 0.70} becomes Rect(72, 288,
			// 192, 448).
			rects[i] = new Rect((int) (r[0] * photo.getWidth()), (int) (r[1] * photo.getHeight()),
					(int) (r[2] * photo.getWidth()), (int) (r[3] * photo.getHeight()));
		}
		computeResult compute = new computeResult();
		ArrayList<SkinAnaProc> results = new ArrayList<SkinAnaProc>();
		for (int i = 0; i < rects.length; i++) {
			compute.setOriImage(photo, brightness);
			// The first two arguments are always the two cheek rectangles and the third the region
			// being scored; each call leaves its analysis in compute.skinAnaProc, which is kept in
			// region order.
			compute.computeResult(rects[0], rects[1], rects[i], POSITIONS[i]);
			results.add(compute.skinAnaProc);
		}
		// Six entries per array, one per attribute; every attribute gets the same values here.
		float[] alp = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
		float[] process = {0.3f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f};
		float[] process2 = {0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f};
		float[] maxThres = {3, 3, 3, 3, 3, 3};
		float[] minThres = {1, 1, 1, 1, 1, 1};
		// Adjusts scores that stand out from the other regions and recomputes each totalScore in
		// place, so everything below reads the adjusted scores.
		compute.postProcessStore(results, alp, process, process2, maxThres, minThres);

		skinData = new SkinData();
		skinData.setOriginImgPath(imagePath);
		skinData.setFaceRight(part(results.get(0), imagePath));
		skinData.setFaceLeft(part(results.get(1), imagePath));
		skinData.setHead(part(results.get(2), imagePath));
		skinData.setJaw(part(results.get(3), imagePath));
		skinData.setPartT(part(results.get(4), imagePath));

		float total = 0;
		StringBuilder text = new StringBuilder();
		SkinPart[] parts = {skinData.getFaceRight(), skinData.getFaceLeft(), skinData.getHead(),
				skinData.getJaw(), skinData.getPartT()};
		for (int i = 0; i < parts.length; i++) {
			SkinPart p = parts[i];
			// Each region adds a fifth of its total, so total is their plain mean; totals 5, 6, 7,
			// 8 and 9 give 7.
			total += results.get(i).score.totalScore / parts.length;
			// The region total is rounded here by ConvertUtil, while the six attribute scores come
			// back already kept to one decimal by SkinItem, as SkinItemTest shows.
			text.append(REGION_NAMES[i]).append(": total ").append(ConvertUtil.getFloatLimit1(results.get(i).score.totalScore))
					.append(", colour ").append(p.getColor().getScore())
					.append(", moisture ").append(p.getMoisture().getScore())
					.append(", uniformity ").append(p.getUniformity().getScore())
					.append(", pores ").append(p.getHoles().getScore())
					.append(", fine lines ").append(p.getMicrogroove().getScore())
					.append(", stains ").append(p.getStain().getScore()).append('\n');
		}
		resultView.setText("Skin score " + ConvertUtil.getFloatLimit1(total) + "\n" + text);
		// Freed only after every score has been copied out: free recycles the bitmap given to
		// setOriImage, and freeAll drops each region's pixel data, as SkinAnalysisTest checks.
		compute.free();
		for (SkinAnaProc proc : results) {
			proc.freeAll();
		}
	}

	/**
	 * Wraps one region's six scores as SkinItems; only the origin item carries the photo path,
	 * with score 0.
	 */
	private static SkinPart part(SkinAnaProc proc, String imagePath) {
		SkinScore score = proc.score;
		SkinPart part = new SkinPart();
		part.setOrigin(item(0, imagePath));
		part.setColor(item(score.colorScore, null));
		part.setMoisture(item(score.moiScore, null));
		part.setUniformity(item(score.uniScore, null));
		part.setHoles(item(score.holeScore, null));
		part.setMicrogroove(item(score.groveScore, null));
		part.setStain(item(score.stainScore, null));
		return part;
	}

	private static SkinItem item(float score, String imgPath) {
		SkinItem item = new SkinItem();
		item.setScore(score);
		item.setImgPath(imgPath);
		return item;
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame reaches
			// faceDetectManager after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
		}
		super.onDestroy();
	}
}
