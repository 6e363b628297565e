/*
 * Long-running service that keeps the app's ad-bearing notification bar in the foreground. Each
 * start queues message 1002 and starts AdManager's alarm. Message 1002 fetches the ad
 * configuration from the server, loads the ad image and then calls startForeground with the bar.
 * NotibarReceiver drives later refreshes through local broadcasts handled by adReceiver: a refresh
 * request queues 1002, and a check request asks the server about a campaign and queues 1002 only
 * when the reply's check field is false. Every receiver registered in onCreate is unregistered in
 * onDestroy, which also leaves the foreground state and stops the alarm.
 */
package com.velvinia.touch_u.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.velvinia.touch_u.ad.AdManager;
import com.velvinia.touch_u.notibar.NotibarHelper;
import com.velvinia.touch_u.receiver.NotibarReceiver;
import com.velvinia.touch_u.settings.AppSettings;
import com.velvinia.touch_u.util.ApiClient;
import com.velvinia.touch_u.util.AppUtils;
import com.velvinia.touch_u.util.Logger;
import com.velvinia.touch_u.util.PrefsHelper;
import com.velvinia.touch_u.util.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LaunchService extends Service {

    /**
     * Registered in onCreate for the boot-completed and bar-yield actions, so those reach it while
     * the service runs.
     */
    public NotibarReceiver notibarReceiver;

    /**
     * On USER_PRESENT, opens a stored lock-screen landing URL once and then empties the
     * preference, so the next unlock opens nothing.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.log("Screen Un LOCK");

                String landingUrl = PrefsHelper.getStringPref(context, "Ad.LANDING_URL_LOCK_SCREEN_ONLY");
                if(!AppUtils.isEmptyString(landingUrl)){
                    AppUtils.openLinkInBrowser(context, landingUrl, false);
                    PrefsHelper.putStringPref(context, "Ad.LANDING_URL_LOCK_SCREEN_ONLY", "");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Screen ON");
        }
    };

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Screen OFF");
        }
    };

    /**
     * Registered only with LocalBroadcastManager, so it hears only this app's in-process
     * broadcasts, such as those NotibarReceiver sends.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Ad Receiver call");
            ToastUtils.showToastWithTag(context, "Ad Receiver Action", intent.getAction());

            switch (intent.getAction()) {
                case "LaunchService.BROADCAST_RECEIVER_AD_REFRESH":
                    if(handler != null) handler.sendEmptyMessage(1002);
                    break;

                case "LaunchService.BROADCAST_RECEIVER_AD_CHECK":
                    String campaignNo = intent.getStringExtra("campaign_no");
                    ToastUtils.showToastWithTag(context, "campaignNo", campaignNo);
                    // The campaign number comes from the sender's "campaign_no" extra, not from
                    // AdManager.
                    checkAdStatus(campaignNo);
                    break;
            }
        }
    };

    /**
     * Created when the service object is built, on the main thread, so messages from broadcasts
     * and HTTP callbacks are handled there in queue order.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1002: startAdForeground(getApplicationContext()); break;
                case 1003: NotibarHelper.stopNotibar(getApplicationContext()); break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notibarReceiver = new NotibarReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("com.velvinia.touch_u.receiver.NotibarReceiver");
        registerReceiver(notibarReceiver, intentFilter);

        registerReceiver(unlockReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
        registerReceiver(screenOnReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));

        IntentFilter adFilter = new IntentFilter();
        adFilter.addAction("LaunchService.BROADCAST_RECEIVER_AD_REFRESH");
        adFilter.addAction("LaunchService.BROADCAST_RECEIVER_AD_CHECK");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(adReceiver, adFilter);
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground and stops the alarm before the receivers are removed, so no new
        // alarm-driven refresh is started during teardown.
        stopForeground(true);
        AdManager.getInstance(getApplicationContext()).stopAlarm();

        unregisterReceiver(notibarReceiver);
        if (null != unlockReceiver) unregisterReceiver(unlockReceiver);
        if (null != screenOnReceiver) unregisterReceiver(screenOnReceiver);
        if (null != screenOffReceiver) unregisterReceiver(screenOffReceiver);
        if (null != adReceiver) LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(adReceiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handler.sendEmptyMessage(1002);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queued, not run inline, so the refresh runs after this call returns; START_STICKY asks
        // the system to recreate the service if it is killed.
        handler.sendEmptyMessage(1002);
        AdManager.getInstance(getApplicationContext()).resetData();
        AdManager.getInstance(getApplicationContext()).startAlarm();

        return START_STICKY;
    }

    /**
     * When the status bar setting is off, only the flag below is set and no foreground bar is
     * shown. When it is on, the service enters the foreground only after the config request
     * answers and the image loader reports back. onResult ignores isSuccess, so a failed fetch
     * still loads the image and shows the bar with whatever AdManager holds.
     */
    private void startAdForeground(final Context context) {
        final AppSettings appSettings = AppSettings.getInstance(context);

        final boolean goForeground = appSettings.isStatusBar();
        if(goForeground){
            fetchAdConfig(new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    AdManager.getInstance(getApplicationContext()).loadImage(new AdManager.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            // Built with the current torch state so a refresh keeps the flashlight
                            // icon as it is.
                            Notification notification = NotibarHelper.buildNotification(context, AppUtils.torchOn);
                            startForeground(NotibarHelper.NOTIBAR_ID, notification);
                            // This flag is one of the two NotibarReceiver checks at boot before
                            // restarting the service.
                            appSettings.setStatusBarOpen(true);
                        }
                    });
                }
            });

        }

        // Set at once, before either callback runs, so it follows the setting even while the fetch
        // is pending.
        AppUtils.updatesEnabled = goForeground;
    }

    /**
     * Receives true only for an HTTP 200 reply whose body was saved; if saving throws, the
     * exception is caught and the callback is not called at all.
     */
    public interface ResultCallback{
        void onResult(boolean isSuccess);
    }

    public void fetchAdConfig(final ResultCallback callback){
        ToastUtils.showToast(getApplicationContext(), "onConnectAD() Start");

        Context context = getApplicationContext();
        final AppSettings appSettings = AppSettings.getInstance(context.getApplicationContext());

        RequestParams params = new RequestParams();
        params.put("app_mc", appSettings.getAppMc());
        // Sends the currently stored campaign number, which may be empty on the first fetch.
        params.put("campaign_no", AdManager.getInstance(getApplicationContext()).getCampaignNo());

        ApiClient.requestCpi(context, "get", params, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.log("statusCode >> " + statusCode);
                Logger.log("response >> " + response);

                ToastUtils.showToastWithValue(getApplicationContext(), "statusCode", statusCode);
                ToastUtils.showToastWithTag(getApplicationContext(), "response", response.toString());

                try {
                    // Only 200 counts as success, so any other status that reaches onSuccess is
                    // passed on as false.
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            AdManager.getInstance(getApplicationContext()).saveResponse(response);
                            if(null != callback) callback.onResult(true);
                            break;
                        default:
                            if(null != callback) callback.onResult(false);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Logger.logDebug("Failure");
                ToastUtils.showToastWithTag(getApplicationContext(), "Failure 1", String.valueOf(errorResponse));
                if(null != callback) callback.onResult(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.logDebug(responseString);
                ToastUtils.showToastWithTag(getApplicationContext(), "Failure 2", responseString);
                if(null != callback) callback.onResult(false);
            }
        });
    }

    /**
     * Non-200 replies and failures only log and toast, so the bar stays unchanged until the next
     * tick.
     */
    public void checkAdStatus(String campaignNo){
        ToastUtils.showToast(getApplicationContext(), "onConnectCheckAdStatus() Start");

        Context context = getApplicationContext();
        final AppSettings appSettings = AppSettings.getInstance(context.getApplicationContext());

        RequestParams params = new RequestParams();
        params.put("app_mc", appSettings.getAppMc());
        params.put("campaign_no", campaignNo);

        ApiClient.requestCpi(context, "check", params, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    ToastUtils.showToastWithValue(getApplicationContext(), "statusCode", statusCode);
                    ToastUtils.showToastWithTag(getApplicationContext(), "response", response.toString());

                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            try{
                                // optBoolean returns false for a missing or non-boolean "check",
                                // so a reply without it also triggers a full reload.
                                if(!response.optBoolean("check") && handler != null) handler.sendEmptyMessage(1002);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Logger.logDebug("Failure");
                ToastUtils.showToastWithTag(getApplicationContext(), "Failure 1", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.logDebug(responseString);
                ToastUtils.showToastWithTag(getApplicationContext(), "Failure 2", responseString);
            }
        });
    }
}
