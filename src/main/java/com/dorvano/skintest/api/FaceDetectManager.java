/*
 * Runs a one-shot face capture. Preview frames are passed to onPreviewFrame, which pauses further
 * frames and runs Face++ detection on its own background thread. If the first detected face is
 * wide enough, it records the frame's brightness, waits a fixed time for focus and takes a photo.
 * pictureCallback then rotates the photo, saves it as a JPEG and publishes brightness, camera ID
 * and image path through SessionUtil before switching to the configured activity; a rejected frame
 * reinstalls the preview callback so the next frame is tried. cameraOpened and setPreviewCallback
 * must be called before frames arrive, and setIntentClass before a photo is taken.
 */
package com.dorvano.skintest.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.dorvano.skintest.util.ComUtils;
import com.dorvano.skintest.util.LogUtil;
import com.dorvano.skintest.util.SessionUtil;
import com.dorvano.skintest.util.ToastUtil;
import com.faceplusplus.api.FaceDetecter;

import java.io.ByteArrayOutputStream;

/**
 * 人脸检测管理器。
 * 
 */
@SuppressLint("NewApi")
public class FaceDetectManager {

	private final String TAG = "FaceDetectManager";
	private Activity mActivity; // 来源
	private Camera mCamera;
	/**
	 * Chooses both the transpose direction for preview frames and the photo rotation angle; only
	 * the back and front facing constants are handled.
	 */
	private int mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
	private Handler mDetectHandler;// 检测用
	private HandlerThread mDetectHandlerThread;// 检测用
	private int mPreviewWidth;// 相机预览宽度
	private int mPreviewHeight;// 相机预览高度
	private FaceDetecter mFaceDetecter;// 人脸检测工具类
	private float mBrightness = 0f;
	/**
	 * Target activity started after the photo; it must be set before a capture completes.
	 */
	private Class<? extends Activity> mClas;// 传递数据
	/**
	 * Reinstalled by mCameraResetPreviewCallback to resume sampling after a rejected frame.
	 */
	private Camera.PreviewCallback mPreviewCallback;
	/**
	 * Written by pictureCallback and joined to the image directory for the session value; null
	 * when saving failed.
	 */
	private String imageName;

	/**
	 * 设置相机ID
	 * 
	 * @param cameraId
	 */
	public void setCameraId(int cameraId) {
		mCameraID = cameraId;
	}

	/**
	 * 设置要传递数据界面
	 * 
	 * @param clas
	 */
	public void setIntentClass(Class<? extends Activity> clas) {
		mClas = clas;
	}

	/**
	 * 设置相机处理。
	 * 
	 * @param previewCallback
	 */
	public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
		mPreviewCallback = previewCallback;
	}

	/**
	 * 构造
	 * 
	 * @param activity
	 */
	public FaceDetectManager(Activity activity) {
		mActivity = activity;
		// Detection runs on this dedicated thread so the UI thread is not blocked; the handler
		// posts work onto its looper.
		mDetectHandlerThread = new HandlerThread("face_detect");
		mDetectHandlerThread.start();
		mDetectHandler = new Handler(mDetectHandlerThread.getLooper());		
		mFaceDetecter = new FaceDetecter();

		// 初始化，并加载模型
		boolean faceResult = mFaceDetecter.init(activity,
				"YOUR_FACEPP_API_KEY");
		// A failed init is only logged; construction continues and later findFaces calls still
		// run.
		if (!faceResult) {
			LogUtil.i(TAG, "FACEPP_API_KEY_DETECT 不可用");
		}
		mFaceDetecter.setTrackingMode(true);
	}

	/**
	 * 相机初始化
	 * 
	 * @param camera
	 */
	@SuppressLint("NewApi")
	public void cameraOpened(Camera camera) {
		mCamera = camera;
		Camera.Parameters params = mCamera.getParameters();
		// Only reads the chosen size; frames passed to onPreviewFrame must have exactly these
		// dimensions, because each frame is indexed by them.
		Camera.Size previewSize = SkinTestUtil.getFitPreviewSize(params
				.getSupportedPreviewSizes());
		mPreviewWidth = previewSize.width;// 相机预览宽度
		mPreviewHeight = previewSize.height;// 相机预览高度
	}

	/**
	 * onPreviewFrame回调
	 * 
	 * @param data
	 * @param brightness
	 */
	public void onPreviewFrame(final byte[] data, final float brightness) {
		// Detaches the frame callback so no new frames arrive while this one is analysed; the
		// preview itself keeps running, and sampling resumes only through
		// mCameraResetPreviewCallback.
		mCamera.setPreviewCallback(null);// 停止预览
		mDetectHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Takes the first width*height bytes of the frame, one per pixel, and writes
					// them transposed so that i = x*height + y; e.g. with width 4 and height 3,
					// back facing gives ori[0..3] = data[0], data[4], data[8], data[1].
					byte[] ori = new byte[mPreviewWidth * mPreviewHeight];
					int i = 0;
					switch (mCameraID) {
					case Camera.CameraInfo.CAMERA_FACING_BACK:// 横竖有变化
						for (int x = 0; x <= mPreviewWidth - 1; x++)
							for (int y = 0; y <= mPreviewHeight - 1; y++) {
								ori[i] = data[y * mPreviewWidth + x];
								i++;
							}
						break;
					case Camera.CameraInfo.CAMERA_FACING_FRONT:// 横竖有变化
						// Walks the same transpose backwards, which also turns the image by 180
						// degrees; with width 4 and height 3, ori[0] = data[11].
						for (int x = mPreviewWidth - 1; x >= 0; x--)
							for (int y = mPreviewHeight - 1; y >= 0; y--) {
								ori[i] = data[y * mPreviewWidth + x];
								i++;
							}
						break;
					}
					// find方法中的宽高要交换下。
					FaceDetecter.Face[] faceinfo = mFaceDetecter.findFaces(ori,
							mPreviewHeight, mPreviewWidth);// 宽度和高度必须交换；
					// 可以释放内存
					ori = null;
					// Only the first face is considered; a null or empty result resumes sampling.
					if ((faceinfo != null) && (faceinfo.length > 0)) {
						FaceDetecter.Face face = faceinfo[0];
						// 调试代码，仅仅Debug模式输出
						ToastUtil
								.showForDebugForUI(
										mActivity,
										"face.left:"
												+ face.left
												+ "\nface.right:"
												+ face.right
												+ "\nface.top:"
												+ face.top
												+ "\nface.bottom:"
												+ face.bottom
												+ "\nface宽度占比:"
												+ (face.right - face.left)
												+ "\nface高度占比:"
												+ (face.bottom - face.top));
						//检测到人脸，并且满足占比。
						if (face.right - face.left > 0.50) {
							// Reached when the box width exceeds 0.50, e.g. left 0.2 and right 0.8
							// give 0.6; the brightness passed with this frame is kept for the next
							// screen.
							mBrightness = brightness;// 记录环境亮度
							// Ends the detection looper once this task returns, so later posts are
							// not run and a manager captures at most once.
							mDetectHandlerThread.quit();
							ComUtils.Vibrate(mActivity, 100);
							// 调试代码，仅仅Debug模式输出
							ToastUtil.showForDebugForUI(mActivity, "取样成功，开始对焦");
							//对焦，
							mCamera.autoFocus(null);
							// 等待对焦完成
							Thread.sleep(1500);
							// 调试代码，仅仅Debug模式输出
							ToastUtil.showForDebugForUI(mActivity,"对焦成功超时，强行开始拍照");
							// autoFocus gets no callback, so the 1.5 s sleep is the only wait; the
							// photo is taken whether or not focus succeeded, and the JPEG arrives
							// in pictureCallback.
							mCamera.takePicture(null, null, pictureCallback);
						} else {
							// 检测不到人脸，或者不满足占比。
							mCameraResetPreviewCallback();
						}
					} else {
						// 检测不到人脸，或者不满足占比。
						mCameraResetPreviewCallback();
					}
				}catch (Throwable throwable) {
					// Any failure in detection or capture resumes sampling instead of ending the
					// flow.
					throwable.printStackTrace();
					// 出错时恢复预览，继续取样
					mCameraResetPreviewCallback();
				}
			}
		});
	}

	// 自动对焦回调
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera localCamera) {
			// 调试代码，仅仅Debug模式输出
			ToastUtil.showForDebugForUI(mActivity,"对焦成功，开始拍照");
			mCamera.takePicture(null, null, pictureCallback);
		}
	};

	// 拍照回调
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// 调试代码，仅仅Debug模式输出
			ToastUtil.showForDebugForUI(mActivity,"拍照成功，开始准备处理");
			ComUtils.Vibrate(mActivity, 100);
			//处理文件
			if (data != null) {
				try {
					// The JPEG array is cleared right after decoding so only the bitmap is held
					// while it is rotated, saved and recycled.
					Bitmap bitmapOrigin = ComUtils.byte2bitmap(data);
					data = null;// 不需要了
					System.gc();// 通知系统清理内存

					int angle;
					// The rotation depends only on facing: 90 degrees for back, 270 for any other
					// ID.
					if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
						angle = 90;
					} else {
						angle = 270;
					}
					Bitmap bitmapRotated = ComUtils.rotateImage(angle, bitmapOrigin);
					if (bitmapRotated == null) {
						bitmapRotated = ComUtils.rotateImage(angle,
								bitmapOrigin);
					}
					if (bitmapRotated == null) {
						bitmapRotated = ComUtils.rotateImage(angle,
								bitmapOrigin);
					}
					bitmapOrigin = bitmapRotated;

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmapOrigin.compress(Bitmap.CompressFormat.JPEG, 40, baos);
					// The millisecond timestamp keeps names distinct; the same name is later
					// joined to ComUtils.getImagePath for the session value.
					imageName = "ori_image_" + System.currentTimeMillis() + ".jpeg";
					ComUtils.saveBitmapToSDCard(bitmapOrigin, imageName);
					// Recycled once saved, so the bitmap must not be used after this point.
					bitmapOrigin.recycle();
					bitmapOrigin = null;
					System.gc();// 通知系统清理内存
				} catch (Throwable e) {
					e.printStackTrace();
					// Nothing was saved, so the next screen gets no image path.
					imageName = null;
				}
			}

			//开始一个意图
			if (!mActivity.isFinishing()) {
				Intent intent = new Intent(mActivity, mClas);
				// Results go to the next screen through SessionUtil, not as intent extras. The
				// image path is the image directory plus imageName, or null where none was saved.
				SessionUtil.get().put("extra_brightness",
						mBrightness);
				SessionUtil.get().put("extra_camera_id",
						mCameraID);
				SessionUtil.get().put("extra_image_url",
						imageName == null ? null : ComUtils.getImagePath() + imageName);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		}
	};

	/**
	 * 恢复相机预览，继续取样
	 */
	public void mCameraResetPreviewCallback() {
		try {
			// Does nothing if no camera was opened or the activity is finishing, and swallows
			// exceptions, so callers on the detection thread never fail here.
			if (mCamera != null && !mActivity.isFinishing()) {
				mCamera.setPreviewCallback(mPreviewCallback);// 恢复预览，继续取样
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁相机资源
	 */
	private void mCameraStopAndRelease() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

}
