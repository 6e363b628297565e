package com.velvinia.touch_u.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.velvinia.touch_u.util.AppUtils;
import com.velvinia.touch_u.util.Logger;
import com.velvinia.touch_u.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Manages data from ad server in SharedPreferences.
 */
public class AdManager {
	public static AdManager instance;

	private final SharedPreferences prefs;
	private Context context;

	public Bitmap image;

	/* Time constants.	 */
	private final int SECOND_MILLIS = 1000;
	private final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, which still fits in an int.
	 */
	private final int DAY_MILLIS = 24 * HOUR_MILLIS;

	public AdManager(Context context) {
		this.context = context;
		// The preferences file name includes the app version, so each version reads its own file
		// and ad data saved by an earlier version is not seen.
		prefs = context.getSharedPreferences("settings"+AppUtils.getAppVersion(context), Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context is kept for as long as the instance lives; contexts passed later
	 * are ignored.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	private void saveString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and each call is its own edit, so resetData performs eight
		// separate disk writes.
		editor.commit();
	}

	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Reset all saved data from ad.
	 */
	public void resetData() {
		saveString("campaign_no", "");
		saveString("landing", "");
		saveString("img", "");
		saveString("valid_key", "");
		saveBoolean("result", false);
		saveString("code", "");
		saveString("msg", "");
		saveString("response_date", "");
	}

	/**
	 * Downloads the ad image and passes it to the listener.
	 * @param listener image load listener.
	 */
	public void loadImage(final ImageLoadListener listener) {
		// An empty stored URL (no ad yet, or after resetData) reports null at once, on the
		// caller's thread.
		if ("".equals(getImageUrl())) {
			if (listener != null) {
				listener.onImageLoaded(null);				
			}
		} else {
			// The listener is called on this background thread, not the main thread, and gets
			// null if the download fails.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(getImageUrl());
						URLConnection connection = url.openConnection();
						connection.connect();

						int totalSize = connection.getContentLength();
						// Content length is -1 when the server does not send it.
						InputStream inputStream = totalSize > 0
								? new BufferedInputStream(connection.getInputStream(), totalSize)
								: new BufferedInputStream(connection.getInputStream());

						// decodeStream returns null for bytes it cannot decode; the field and the
						// listener then get null.
						image = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						
						if (listener != null) {
							listener.onImageLoaded(image);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onImageLoaded(null);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Saves ad data from ad server in shared preferences.
	 * @param adData ad data from the server.
	 */
	public void saveResponse(JSONObject adData) {
		Logger.logWithTag(AdManager.class.getSimpleName(), "Ad res >> " + adData);

		if (adData != null) {
			// Old values are cleared first. If "data" is absent, the ad fields stay cleared;
			// result, code and msg come from the top level and are always saved.
			resetData();

			JSONObject data = adData.optJSONObject("data");
			if (data != null) {
				saveString("campaign_no", data.optString("campaign_no"));
				saveString("landing", data.optString("landing"));
				saveString("img", data.optString("img"));
				saveString("valid_key", data.optString("valid_key"));
			}
			saveBoolean("result", adData.optBoolean("result"));
			saveString("code", adData.optString("code"));
			saveString("msg", adData.optString("msg"));
			saveString("response_date", adData.optString("response_date"));
		}
	}

	public String getCampaignNo() {
		return prefs.getString("campaign_no", "");
	}

	public String getLanding() {
		return prefs.getString("landing", "");
	}

	public String getImageUrl() {
		return prefs.getString("img", "");
	}

	public String getValidKey() {
		return prefs.getString("valid_key", "");
	}


	/**
	 * Cancelling first keeps a single schedule on repeated calls. The first broadcast is due now,
	 * then roughly hourly; inexact timing lets the system batch it.
	 */
	public void startAlarm() {
		stopAlarm();
		ToastUtils.showToast(context, "startAlarm!!");
		Intent infoReceiver = new Intent("com.velvinia.touch_u.receiver.alarmReceiver");
		// Request code 123 and this action string must match stopAlarm, or cancel will not find
		// this PendingIntent.
		PendingIntent startInfoIntent = PendingIntent.getBroadcast(context,123, infoReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), HOUR_MILLIS, startInfoIntent);

		// "hh" with "a" gives a 12-hour clock with a marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.KOREA);
		ToastUtils.showToastWithTag(context, "start Date Time",sdf.format(System.currentTimeMillis()));
	}

	public void stopAlarm(){
		ToastUtils.showToast(context, "stopAlarm!!");
		Intent infoReceiver = new Intent("com.velvinia.touch_u.receiver.alarmReceiver");
		PendingIntent stopInfoIntent = PendingIntent.getBroadcast(context,123, infoReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(stopInfoIntent);
	}

	/**
	 * Image load listener interface.
	 */
	public static interface ImageLoadListener {
		/**
		 * Called when image load completes.
		 * @param image the image that was loaded.
		 */
		void onImageLoaded(Bitmap image);
	}
}
