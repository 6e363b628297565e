/*
 * Dispatches broadcasts by action: a request to give up the notification bar to another package,
 * ad click-throughs, web-search taps, periodic alarm ticks and boot completion. The ad click path
 * reports the click to the server through ApiClient and opens the campaign's landing page. The
 * alarm path decides whether LaunchService should reload its ad or only check the current
 * campaign, and sends that request over LocalBroadcastManager to LaunchService's adReceiver. The
 * hour of the last alarm tick is kept in preferences between ticks.
 */
package com.velvinia.touch_u.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.velvinia.touch_u.ad.AdManager;
import com.velvinia.touch_u.notibar.NotibarHelper;
import com.velvinia.touch_u.service.LaunchService;
import com.velvinia.touch_u.settings.AppSettings;
import com.velvinia.touch_u.util.ApiClient;
import com.velvinia.touch_u.util.AppUtils;
import com.velvinia.touch_u.util.Logger;
import com.velvinia.touch_u.util.PrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONObject;

public class NotibarReceiver extends BroadcastReceiver {

    public static final String TAG = NotibarReceiver.class.getSimpleName();

    /**
     * Stopping the bar goes through a message rather than running inline, so stopNotibar runs
     * later from the handler's queue; the Context travels in msg.obj.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Context ctx = (Context)msg.obj;
            switch(msg.what) {
                case 1003: NotibarHelper.stopNotibar(ctx); break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logWithTag("action", intent.getAction());

        // A broadcast that names another package stops this app's bar, and one naming this package
        // is ignored, and so is one without the "package" extra.
        if(intent.getAction().equals("com.velvinia.touch_u.receiver.NotibarReceiver")){
            String extra = intent.getStringExtra("package");
            if (extra != null && !extra.equals(context.getPackageName())) {
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = context;
                this.handler.sendMessage(msg);
            }
        } else if(intent.getAction().equals("com.velvinia.touch_u.ACTION_CPI")){
            // The click is handled only when the intent carries extras, though their values are
            // not read; campaign, landing page and key come from AdManager.
            if (null != intent && null != intent.getExtras()) {
                String campaignNo = AdManager.getInstance(context).getCampaignNo();
                String landing = AdManager.getInstance(context).getLanding();
                String validKey = AdManager.getInstance(context).getValidKey();

                Logger.logWithTag("campaignNo", campaignNo);
                Logger.logWithTag("landing", landing);
                Logger.logWithTag("validKey", validKey);

                // reportClick builds its request from AdManager's stored values, not from these
                // arguments.
                reportClick(context, campaignNo, validKey);

                AppUtils.openLinkInBrowser(context, landing, true);
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

        } else if (intent.getAction().equals("com.velvinia.touch_u.ACTION_WEB_SEARCH")) {
            AppSettings appSettings = AppSettings.getInstance(context);
            // The home page URL gets an app_mc query parameter holding a token generated from the
            // stored app_mc value.
            AppUtils.openLinkInBrowser(context, appSettings.getHomePage() + "?app_mc=" + AppUtils.generateToken(appSettings.getAppMc()), true);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        } else if(intent.getAction().equals("com.velvinia.touch_u.receiver.alarmReceiver")) {
            try {
                String campaignNo = AdManager.getInstance(context).getCampaignNo();

                Calendar calendar = Calendar.getInstance();
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                calendar.get(Calendar.MINUTE);
                // If more than one hour has passed since the previous tick's hour, nowHour is
                // pulled back by one. For example, previous 5 and now 7 gives 6, which still
                // triggers a full reload. A stored previous hour of 0 skips this, and across
                // midnight, previous 23 and now 1 gives -22, so no change.
                int previousHour = PrefsHelper.getIntPref(context, "NotibarReceiver.PREVIOUS_TIME_HOUR");

                if (previousHour > 0 && (nowHour - previousHour) > 1) {
                    nowHour -= 1;
                }

                // With no campaign number yet, a full reload is requested whatever the hour.
                if("".equals(campaignNo)){
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LaunchService.BROADCAST_RECEIVER_AD_REFRESH"));
                } else {
                    // At hours 6, 12 and 19 the ad is fully reloaded. At other hours LaunchService
                    // only asks the server whether the current campaign still holds, and it
                    // reloads when the reply says it does not.
                    switch(nowHour){
                        case 6:
                        case 12:
                        case 19:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LaunchService.BROADCAST_RECEIVER_AD_REFRESH"));
                            break;
                        default:
                            Intent refreshIntent = new Intent("LaunchService.BROADCAST_RECEIVER_AD_CHECK");
                            refreshIntent.putExtra("campaign_no", campaignNo);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                            break;
                    }
                }

                // Stores the real current hour, not the adjusted nowHour, as the next tick's
                // previous hour.
                PrefsHelper.putIntPref(context, "NotibarReceiver.PREVIOUS_TIME_HOUR", calendar.get(Calendar.HOUR_OF_DAY));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            AppSettings appSettings = AppSettings.getInstance(context);
            // The service is started only when app_mc is non-empty and both status bar flags are
            // on.
            if (appSettings.getAppMc().equals("") || !appSettings.isStatusBar() || !appSettings.isStatusBarOpen()) return;

            // Any running instance is stopped before the start, so the service is started afresh.
            context.stopService(new Intent(context, LaunchService.class));
            context.startService(new Intent(context, LaunchService.class));
        }
    }

    /**
     * Sends the click report asynchronously, and the reply is only logged. Right after queueing
     * the request, without waiting for the reply, it asks LaunchService to reload the ad.
     */
    public void reportClick(Context context, String campaignNo, String validKey){
        final AppSettings appSettings = AppSettings.getInstance(context.getApplicationContext());
        final AdManager adManager = AdManager.getInstance(context);

        RequestParams params = new RequestParams();
        params.put("app_mc", appSettings.getAppMc());
        params.put("campaign_no", adManager.getCampaignNo());
        params.put("valid_key", adManager.getValidKey());

        ApiClient.requestCpi(context, "click", params, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.log("onConnectAdClick onSuccess");
                Logger.log(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Logger.log("onConnectAdClick onFailure");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.log("onConnectAdClick " + responseString);
            }
        });

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LaunchService.BROADCAST_RECEIVER_AD_REFRESH"));
    }
}
