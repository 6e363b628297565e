/*
 * Builds the bar's custom-layout notification: five tappable slots plus a search area in a
 * RemoteViews, with every resource id resolved by name in the host package. The setting, camera,
 * calculator and flash slots each use a built-in target unless the matching static AppUtils item
 * (firstItem, secondItem, thirdItem, fifthItem) is set. In that case the item's intent, label and
 * optional image replace the defaults. The CPI slot shows AdManager's current image and broadcasts
 * its landing, valid key and campaign number to NotibarReceiver. build rereads all this shared
 * state each time it is called.
 */
package com.velvinia.touch_u.notibar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velvinia.touch_u.activity.SettingsActivity;
import com.velvinia.touch_u.ad.AdManager;
import com.velvinia.touch_u.receiver.CameraReceiver;
import com.velvinia.touch_u.receiver.FlashCalculatorReceiver;
import com.velvinia.touch_u.receiver.NotibarReceiver;
import com.velvinia.touch_u.util.AppUtils;
import com.velvinia.touch_u.util.Logger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotibarNotificationBuilder {
	private static final String TAG = NotibarNotificationBuilder.class.getSimpleName();

	/**
	 * Each slot has its own request code, so two slots with matching intents, such as two custom
	 * items opening the same activity, still get separate PendingIntents instead of sharing one.
	 */
	private static final int REQUEST_SETTING = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CALCULATOR = 3;
	private static final int REQUEST_CPI = 4;
	private static final int REQUEST_FLASHLIGHT = 5;
	private static final int REQUEST_SEARCH = 6;
	
	private boolean flashLight = false;
	private Context context;
	public static Camera camera;
	
	/**
	 * Stores the context for resource lookups and the torch state that createNotification reads.
	 */
	public NotibarNotificationBuilder(Context context, boolean isFlashLightOn){
		this.context = context;
		this.flashLight = isFlashLightOn;
	}
	
	private static void setImageBitmap(RemoteViews contentView, int id, Bitmap bitmap) {
	    // Draw onto a fresh ARGB_8888 copy and hand that copy to the view.
	    Bitmap workingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(workingBitmap);
	    // An identity matrix draws the source at 0,0 without scaling, so the copy keeps the
	    // source's size and only its pixel format changes.
	    Matrix matrix = new Matrix();
	    canvas.drawBitmap(bitmap, matrix, null);
	    
	    contentView.setImageViewBitmap(id, workingBitmap);
	}
	
	@SuppressLint("NewApi")
	private Notification createNotification(){
		// Reference resources of Application.
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();

		// Title and text are empty and when is 0 because the visible content comes entirely from
		// the RemoteViews set below.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("");
		builder.setContentText("");
		builder.setSmallIcon(res.getIdentifier("tu_res_ic_logo", "drawable", context.getPackageName()));
		builder.setWhen(0);

		RemoteViews view = new RemoteViews(packageName, res.getIdentifier("tu_res_custom_notibar", "layout", context.getPackageName()));
		// Default flash icon follows the torch state unless the flash slot is customised.
		if (AppUtils.fifthItem == null)
			if(flashLight){
				// This if/else is the whole body of the fifthItem check. With a custom fifth item,
				// the icon comes only from that item's image, or stays the layout default when the
				// item has no image.
				view.setImageViewResource(res.getIdentifier("tu_res_imageView_flash", "id", packageName), res.getIdentifier("tu_res_ic_button_flash_light", "drawable", context.getPackageName()));		
			}else{
				view.setImageViewResource(res.getIdentifier("tu_res_imageView_flash", "id", packageName), res.getIdentifier("tu_res_ic_button_flash", "drawable", packageName));
			}

		// ***** FOR SETTING BUTTON
		Intent intentSettings = null;
		// This is the only custom slot using FLAG_UPDATE_CURRENT, so a reused PendingIntent gets
		// the item's current extras. The later slots pass 0, which keeps the extras already stored
		// in a matching PendingIntent.
		if(AppUtils.firstItem==null){
			intentSettings = new Intent(context, SettingsActivity.class);	
		}else{
			intentSettings = AppUtils.firstItem.getIntent();
			view.setTextViewText(res.getIdentifier("tu_res_textView_setting", "id", packageName), AppUtils.firstItem.getText());
			if(AppUtils.firstItem.getImage() != null)
				setImageBitmap(view, res.getIdentifier("tu_res_imageView_setting", "id", packageName), AppUtils.firstItem.getImage());
		}
		
		PendingIntent pendingIntentSettings = PendingIntent.getActivity(context, REQUEST_SETTING, intentSettings, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_setting_layout","id", packageName), pendingIntentSettings);
		
		// ***** FOR CAMERA BUTTON	
		
		PendingIntent pendingIntentCamera = null;
		// The default camera target is a broadcast to CameraReceiver, but a custom item is started
		// with getActivity, so its intent must name an activity. The intentSettings variable is
		// reused for each slot.
		if(AppUtils.secondItem==null){
			intentSettings = new Intent(context, CameraReceiver.class);
			pendingIntentCamera = PendingIntent.getBroadcast(context, REQUEST_CAMERA, intentSettings, 0); 
		}else{
			intentSettings = AppUtils.secondItem.getIntent();
										
			view.setTextViewText(res.getIdentifier("tu_res_textView_camera", "id", packageName), AppUtils.secondItem.getText());
			pendingIntentCamera = PendingIntent.getActivity(context, REQUEST_CAMERA, intentSettings, 0);
			if(AppUtils.secondItem.getImage() != null)
				setImageBitmap(view, res.getIdentifier("tu_res_imageView_camera", "id", packageName), AppUtils.secondItem.getImage());
		}
		
			
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_camera_layout", "id", packageName), pendingIntentCamera);
		
		// ***** FOR CALCULATOR BUTTON	
		
		PendingIntent pendingIntentCalculator = null;
		if(AppUtils.thirdItem==null){
			intentSettings = new Intent(context, FlashCalculatorReceiver.class);
			// The action keeps this broadcast distinct from the flash slot's, which goes to the
			// same FlashCalculatorReceiver with no action.
			intentSettings.setAction("com.velvinia.touch_u.ACTION_CALCULATOR");		
			pendingIntentCalculator = PendingIntent.getBroadcast(context, REQUEST_CALCULATOR, intentSettings, 0); 
		}else{
			intentSettings = AppUtils.thirdItem.getIntent();
				
			view.setTextViewText(res.getIdentifier("tu_res_textView_calculator", "id", packageName), AppUtils.thirdItem.getText());
			pendingIntentCalculator = PendingIntent.getActivity(context, REQUEST_CALCULATOR, intentSettings, 0);
			if(AppUtils.thirdItem.getImage() != null)
				setImageBitmap(view, res.getIdentifier("tu_res_imageView_calculator", "id", packageName), AppUtils.thirdItem.getImage());
		}
				
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_calculator_layout", "id", packageName), pendingIntentCalculator);
		
		// ***** FOR CPI BUTTON	
		
		AdManager adMan = AdManager.getInstance(context);
		// Without an ad image the slot keeps the layout's default drawable and only a log line is
		// written.
		if(adMan.image != null){
			setImageBitmap(view, res.getIdentifier("tu_res_imageView_cpi", "id", packageName), adMan.image);
		}
		else{
			Logger.logWithTag(TAG, "bitmap NULL!!!!!!!!!!!!!!!!!!!!!!!!");
		}
				
		// The ad extras are read from AdManager now, when the notification is built, and
		// FLAG_UPDATE_CURRENT puts them into an existing PendingIntent with this request code.
		Intent intentCPI = new Intent(context, NotibarReceiver.class);
		intentCPI.setAction("com.velvinia.touch_u.ACTION_CPI");
		intentCPI.putExtra("landing", AdManager.getInstance(context).getLanding());
		intentCPI.putExtra("valid_key", AdManager.getInstance(context).getValidKey());
		intentCPI.putExtra("campaign_no", AdManager.getInstance(context).getCampaignNo());
		PendingIntent pendingIntentCPI = PendingIntent.getBroadcast(context, REQUEST_CPI, intentCPI, PendingIntent.FLAG_UPDATE_CURRENT); 
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_cpi_layout", "id", packageName), pendingIntentCPI);

		// ***** FOR FLASHLIGHT BUTTON		
		
		Intent intentFlash;
		PendingIntent pendingIntentFlash;
		// Same pattern as the other slots: by default a broadcast to FlashCalculatorReceiver with
		// no action, otherwise the fifth item's activity intent.
		if(AppUtils.fifthItem==null){
			intentFlash = new Intent(context, FlashCalculatorReceiver.class);		
			pendingIntentFlash = PendingIntent.getBroadcast(context, REQUEST_FLASHLIGHT, intentFlash, 0);
		}else{
			intentFlash = AppUtils.fifthItem.getIntent();
			view.setTextViewText(res.getIdentifier("tu_res_textView_flash", "id", packageName), AppUtils.fifthItem.getText());
			pendingIntentFlash = PendingIntent.getActivity(context, REQUEST_FLASHLIGHT, intentFlash, 0);
			if(AppUtils.fifthItem.getImage() != null)
				setImageBitmap(view, res.getIdentifier("tu_res_imageView_flash", "id", packageName), AppUtils.fifthItem.getImage());
		}
		
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_flash_layout", "id", packageName), pendingIntentFlash);
		
		// ***** FOR SEARCH BAR
		
		Intent intentSearch = new Intent(context, NotibarReceiver.class);		
		// The search area has no custom override and always broadcasts this action to
		// NotibarReceiver.
		intentSearch.setAction("com.velvinia.touch_u.ACTION_WEB_SEARCH");
		PendingIntent pendingIntentSearch = PendingIntent.getBroadcast(context, REQUEST_SEARCH, intentSearch, 0);
		view.setOnClickPendingIntent(res.getIdentifier("tu_res_search_layout", "id", packageName), pendingIntentSearch);
		
		// NOTIFICATION BUILDER		
		
		builder.setContent(view);
		Notification notification = builder.build();
		
		// FLAG_NO_CLEAR keeps the bar when the user clears all notifications, so it goes away only
		// when cancelled by id, as stopNotibar does.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// These fields exist only from the guarded API levels. SECRET hides the bar on a secure
		// lock screen, and PRIORITY_MAX ranks it among the highest notifications.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			notification.visibility = Notification.VISIBILITY_SECRET;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			notification.priority = Notification.PRIORITY_MAX; 
		return notification;
	}
	
	/**
	 * The AppUtils items and AdManager data are read only here, so later changes show up only
	 * after a new build is posted again.
	 */
	public Notification build(){
		return createNotification();
	}
}
