/*
 * Keeps the bar's settings in the private touch_u_settings file, each getter and setter pair bound
 * to one key with its own default. Every setter uses commit, so the value is written to disk
 * before it returns. getInstance builds a new wrapper on each call, and each wrapper opens the
 * file through the application context.
 */
package com.velvinia.touch_u.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.velvinia.touch_u.util.AppUtils;

/**
 * The bar's stored settings.
 */
public class AppSettings {
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		// The application context keeps the wrapper from holding on to an activity.
		prefs = context.getApplicationContext().getSharedPreferences("touch_u_settings", Context.MODE_PRIVATE);
	}

	/**
	 * A light wrapper over the application's preferences, so every instance sees the same values.
	 */
	public static AppSettings getInstance(Context context) {
		// Makes a new wrapper on every call; Android caches the SharedPreferences object for each
		// file name, so this stays cheap.
		return new AppSettings(context);
	}

	public String getAppMc() { return prefs.getString("app_mc", ""); }
	public void setAppMc(String appMc) { prefs.edit().putString("app_mc", appMc).commit(); }

	/**
	 * valid_package and first_load both default to true, so a fresh install reads them as true
	 * until a setter stores false.
	 */
	public boolean isValidPackage() { return prefs.getBoolean("valid_package", true); }
	public void setValidPackage(boolean validPackage) { prefs.edit().putBoolean("valid_package", validPackage).commit(); }

	public boolean isStatusBar() { return prefs.getBoolean("status_bar", false); }
	public void setStatusBar(boolean statusBar) { prefs.edit().putBoolean("status_bar", statusBar).commit(); }

	public boolean isStatusBarOpen() { return prefs.getBoolean("status_bar_open", false); }
	public void setStatusBarOpen(boolean statusBarOpen) { prefs.edit().putBoolean("status_bar_open", statusBarOpen).commit(); }

	public boolean isFirstLoad() { return prefs.getBoolean("first_load", true); }
	public void setFirstLoad(boolean firstLoad) { prefs.edit().putBoolean("first_load", firstLoad).commit(); }

	/**
	 * Falls back to AppUtils.homeUrl when no home page has been stored.
	 */
	public String getHomePage() { return prefs.getString("home_page", AppUtils.homeUrl); }
	public void setHomePage(String homePage) { prefs.edit().putString("home_page", homePage).commit(); }

	public String getSdkVersion() { return prefs.getString("sdk_version", ""); }
	public void setSdkVersion(String sdkVersion) { prefs.edit().putString("sdk_version", sdkVersion).commit(); }

	/**
	 * The default is the Environment.DIRECTORY_DOWNLOADS folder name, "Download", not a full path.
	 */
	public String getDownloadLocation() { return prefs.getString("download_location", Environment.DIRECTORY_DOWNLOADS); }
	public void setDownloadLocation(String downloadLocation) { prefs.edit().putString("download_location", downloadLocation).commit(); }
}
