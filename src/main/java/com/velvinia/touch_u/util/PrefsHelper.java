/*
 * Stores string and int values under keys the caller chooses, in the touch_u_prefs file, separate
 * from AppSettings' file. Missing keys read as an empty string or 0, and each put commits
 * synchronously.
 */
package com.velvinia.touch_u.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("touch_u_prefs", Context.MODE_PRIVATE);
	}

	public static String getStringPref(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void putStringPref(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getIntPref(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static void putIntPref(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
