/*
 * Turns the host app's persistent notification bar on and off, gated by a remote check against the
 * "isvalid" API. showNotibar runs checkValidity, whose success callback writes the server's
 * verdict into the shared AppSettings singleton: the app code, package validity, home page, SDK
 * version and first-load flag. It then either starts the bar at once or asks the user first
 * through a splash dialog. startNotibar and enableNotibar later read only those stored values, and
 * each launches by sending the launch broadcast and then starting LaunchService. stopNotibar
 * reverses this by cancelling the notification under NOTIBAR_ID and stopping the service.
 */
package com.velvinia.touch_u.notibar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velvinia.touch_u.service.LaunchService;
import com.velvinia.touch_u.settings.AppSettings;
import com.velvinia.touch_u.util.ApiClient;
import com.velvinia.touch_u.util.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotibarHelper {
	/**
	 * Action of the launch broadcast; each sender puts its own package name under
	 * EXTRA_PACKAGE_NAME.
	 */
	private static final String ACTION_LAUNCH_NOTIBAR = "com.velvinia.touch_u.receiver.NotibarReceiver";
	private static final String EXTRA_PACKAGE_NAME = "package";
	/**
	 * stopNotibar cancels by this id, so the bar is removed only if it was posted under the same
	 * value.
	 */
	public static final int NOTIBAR_ID = 20165;

	/**
	 * Builds a fresh notification on every call; isFlashLightOn only picks the lit or unlit
	 * default flash icon.
	 */
	public static Notification buildNotification(Context context, boolean isFlashLightOn){
		Notification notification = null;
		notification = new NotibarNotificationBuilder(context, isFlashLightOn).build();
		
		return notification;
	}
	
	/**
	 * Launches only when every stored gate passes: a non-empty stored code, a valid package and
	 * the status-bar preference on. If any gate fails it returns silently without a toast and
	 * without asking the server.
	 */
	@SuppressLint("InflateParams")
	public static void startNotibar(Context context){
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
			final AppSettings settings = AppSettings.getInstance(context);
			if(!settings.getAppMc().equals("")){
				if(settings.isValidPackage()){
					if(settings.isStatusBar()){
						// Same launch pair as in checkValidity and enableNotibar: first the
						// broadcast carrying the package name, then LaunchService.
						Intent broadcastIntent = new Intent(ACTION_LAUNCH_NOTIBAR);
						broadcastIntent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
						context.sendBroadcast(broadcastIntent);
						
						Intent serviceIntent = new Intent(context,LaunchService.class);
				    	context.startService(serviceIntent);
					}
				}
			}
		}
	}
	
	/**
	 * The request is asynchronous, so this returns before any setting changes, and all effects
	 * happen in the callbacks. AppSettings uses the application context, but the dialog and toasts
	 * use the given context; an AlertDialog can only be shown from an Activity context, so
	 * isDialog true needs one.
	 */
	private static void checkValidity(final Context context, final String appMc, final boolean isDialog){
		final AppSettings appSettings = AppSettings.getInstance(context.getApplicationContext());
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		
		RequestParams params = new RequestParams();
		params.put("mc", appMc);
		params.put("package", packageName);
		
		ApiClient.request(context, "isvalid", params, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Code 1 accepts the app: it stores the code, marks the package valid and uses
					// webview_url as the home page, or AppUtils.homeUrl when that value is "". A
					// missing key makes getString throw JSONException, which skips everything
					// after it, setFirstLoad(false) included.
					if(response.getInt("code") == 1){
						appSettings.setAppMc(appMc);
						appSettings.setValidPackage(true);

						if(!response.getString("webview_url").equals("")){
							appSettings.setHomePage(response.getString("webview_url"));
						}else{
							appSettings.setHomePage(AppUtils.homeUrl);
						}
						
						appSettings.setSdkVersion(response.getString("sdk_version"));
						
						// Layout and view ids are looked up by name in the calling package at
						// runtime. Cancel saves the status-bar preference as off, while Okay saves
						// it as on and launches the bar.
						if(isDialog){
							LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = factory.inflate(res.getIdentifier("tu_res_splash", "layout", packageName),null);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
						    builder.setView(view);
						    final AlertDialog dialog = builder.create();
						    Button btnCancel = (Button) view.findViewById(res.getIdentifier("tu_res_btn_cancel", "id", packageName));
						    Button btnOkay = (Button) view.findViewById(res.getIdentifier("tu_res_btn_okay", "id", packageName));
						    btnCancel.setOnClickListener(new View.OnClickListener(){
						    	@Override
						    	public void onClick(View v) {
						    		appSettings.setStatusBar(false);
						    		dialog.dismiss();
						    	}
						    });
						    
						    final Context ct = context; 
						    btnOkay.setOnClickListener(new View.OnClickListener(){
						    	@Override
						    	public void onClick(View v) {
						    		appSettings.setStatusBar(true);
						    		
						    		Intent broadcastIntent = new Intent(ACTION_LAUNCH_NOTIBAR);
									broadcastIntent.putExtra(EXTRA_PACKAGE_NAME, ct.getPackageName());
									ct.sendBroadcast(broadcastIntent);
									
									Intent serviceIntent = new Intent(ct,LaunchService.class);
							    	ct.startService(serviceIntent);
									
						    		dialog.dismiss();
						    	}
						    });
						    
						    dialog.show();					
						}else{
							// Without a dialog the bar is switched on and launched straight away,
							// with no user choice.
							appSettings.setStatusBar(true);
							Intent broadcastIntent = new Intent(ACTION_LAUNCH_NOTIBAR);
							broadcastIntent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
							context.sendBroadcast(broadcastIntent);
							
							Intent serviceIntent = new Intent(context,LaunchService.class);
					    	context.startService(serviceIntent);
						}
					}else if(response.getInt("code") == -400){
						Toast.makeText(context, res.getString(res.getIdentifier("tu_res_message_invalid_package", "string", packageName)), Toast.LENGTH_LONG).show();
						
						appSettings.setValidPackage(false);
						appSettings.setAppMc("");
					}else if(response.getInt("code") == -1){
						Toast.makeText(context, res.getString(res.getIdentifier("tu_res_message_invalid_appmc", "string", packageName)), Toast.LENGTH_LONG).show();
						
						appSettings.setValidPackage(true);
						appSettings.setAppMc("");
					}
					
					// This runs for every code, including unmatched ones, so a later showNotibar
					// with forcedCheck true sends no request.
					appSettings.setFirstLoad(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, responseString, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorData) {
				Toast.makeText(context, "Internet Failure", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * With forcedCheck false it always asks the server. With forcedCheck true it asks only while
	 * the first-load flag is still set; after any parsed reply sets that flag false, the call does
	 * nothing. isSplash is passed through as isDialog.
	 */
	public static void showNotibar(Context context, String appMc, boolean isSplash, boolean forcedCheck){
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
			AppSettings appSettings = AppSettings.getInstance(context);
			if(!forcedCheck){
				checkValidity(context, appMc, isSplash);
			}else{
				if(appSettings.isFirstLoad()){
					checkValidity(context, appMc, isSplash);	
				}
			}
		}
	}
	
	/**
	 * This leaves the status-bar preference untouched, so a later startNotibar can launch the bar
	 * again.
	 */
	public static void stopNotibar(Context context){
		AppSettings.getInstance(context).setStatusBarOpen(false);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIBAR_ID);
		
		Intent serviceIntent = new Intent(context,LaunchService.class);
	    context.stopService(serviceIntent);
	}
	
	/**
	 * Works entirely from stored settings and sends no network request. On success it also sets
	 * AppUtils.updatesEnabled and saves the status-bar preference as on.
	 */
	public static void enableNotibar(Context context){
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
			Resources res = context.getResources();
			String packageName = context.getPackageName();
			
			final AppSettings appSettings = AppSettings.getInstance(context);
			if(!appSettings.getAppMc().equals("") && appSettings.isValidPackage()){
				AppUtils.updatesEnabled = true;
				appSettings.setStatusBar(true);
				
				Intent broadcastIntent = new Intent(ACTION_LAUNCH_NOTIBAR);
				broadcastIntent.putExtra(EXTRA_PACKAGE_NAME, packageName);
				context.sendBroadcast(broadcastIntent);
				
				Intent serviceIntent = new Intent(context,LaunchService.class);
		    	context.startService(serviceIntent);
			}else if(!appSettings.isValidPackage()){
				Toast.makeText(context, context.getString(res.getIdentifier("tu_res_message_invalid_package", "string", packageName)), Toast.LENGTH_LONG).show();
			}else if(appSettings.getAppMc().equals("")){
				Toast.makeText(context, context.getString(res.getIdentifier("tu_res_message_invalid_appmc", "string", packageName)), Toast.LENGTH_LONG).show();
			}
		}
	}
}
