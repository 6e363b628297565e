package com.velvinia.touch_u.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

/**
 * Shared state of the bar and small helpers. The flags carry receiver state: torchOn is the
 * torch state, cameraHandedOff marks the camera handed to another app, updatesEnabled follows the
 * status-bar flag and calculatorPackage caches the calculator package.
 */
public class AppUtils {
	public static final String homeUrl = "http://touchu.example/search";
	public static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static boolean torchOn = false;
	public static boolean cameraHandedOff = false;
	public static boolean updatesEnabled = false;
	public static String calculatorPackage = "";

	/**
	 * Custom bar slots; null keeps the built-in target.
	 */
	public static NotibarItem firstItem, secondItem, thirdItem, fifthItem;

	public static class NotibarItem {
		private final String text;
		private final Bitmap image;
		private final Intent intent;

		public NotibarItem(String text, Bitmap image, Intent intent) {
			this.text = text;
			this.image = image;
			this.intent = intent;
		}

		public String getText() { return text; }
		public Bitmap getImage() { return image; }
		public Intent getIntent() { return intent; }
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getEditTextColor(Context context) {
		return new EditText(context).getCurrentTextColor();
	}

	public static boolean isEmptyString(String text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * newTask is needed when the context is not an activity (receivers, services).
	 */
	public static void openLinkInBrowser(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String generateToken(String appMc) {
		return Base64.encodeToString(appMc.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
