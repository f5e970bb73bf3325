/*
 * Shows debug-only messages as toasts.
 */
package com.dorvano.skintest.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	/**
	 * 仅仅Debug模式输出: a short Toast on the UI thread, shown only when the app is debuggable.
	 */
	public static void showForDebugForUI(final Activity activity, final String text) {
		// Builds that are not debuggable return here, so they show nothing.
		if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			return;
		}
		// Posted to the UI thread, so the method can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
