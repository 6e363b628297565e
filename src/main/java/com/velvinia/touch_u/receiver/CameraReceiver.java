/*
 * Launches the device's video camera activity when this receiver gets a broadcast, then reposts
 * the notification bar with the torch shown as off and clears the shared torch flag. Before
 * launching, openCamera frees the camera handle held in NotibarNotificationBuilder unless it was
 * already handed off. It then sets AppUtils.cameraHandedOff, so FlashCalculatorReceiver drops that
 * handle and reopens the camera on its next torch tap.
 */
package com.velvinia.touch_u.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.velvinia.touch_u.notibar.NotibarHelper;
import com.velvinia.touch_u.notibar.NotibarNotificationBuilder;
import com.velvinia.touch_u.util.AppUtils;

public class CameraReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // On a device without a camera openCamera returns at once, but the bar below is still
        // reposted and the torch flag still cleared.
        openCamera(context);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built with false so the bar shows the torch as off, since the camera is released or
        // handed to another app.
        mNotificationManager.notify(NotibarHelper.NOTIBAR_ID, NotibarHelper.buildNotification(context, false));
        // torchOn holds the torch state for FlashCalculatorReceiver, so opening the camera
        // counts as the torch being off.
        AppUtils.torchOn = false;
    }

    private static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static void openCamera(Context context) {
        if (!hasCamera(context)) return;

        // Once handed off, the handle is left here; FlashCalculatorReceiver.openFlashCamera
        // releases it and clears the flag.
        if (!AppUtils.cameraHandedOff) {
            if (NotibarNotificationBuilder.camera != null) {
                NotibarNotificationBuilder.camera.release();
                NotibarNotificationBuilder.camera = null;
            }
        }

        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(cameraIntent);

        AppUtils.cameraHandedOff = true;

        // Closes the notification shade so the launched camera is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
