/*
 * Checks the debuggable bit of the application's flags before each toast. The two tagged variants
 * join their arguments as "tag : value", so ("count", 3) shows "count : 3", and they go through
 * the same check.
 */
package com.velvinia.touch_u.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * Debug toasts: shown only in a debuggable build.
 */
public class ToastUtils {
	public static void showToast(Context context, String message) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastWithTag(Context context, String tag, String value) {
		showToast(context, tag + " : " + value);
	}

	public static void showToastWithValue(Context context, String tag, int value) {
		showToast(context, tag + " : " + value);
	}
}
