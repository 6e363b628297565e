/*
 * Toggles the flashlight or launches a calculator from a notification bar tap, chosen by the
 * broadcast action. Torch state is shared through the static AppUtils.torchOn, and the legacy
 * camera handle lives in NotibarNotificationBuilder.camera, which CameraReceiver may release or
 * hand off. On API 23 and up the torch is switched through CameraManager.setTorchMode. Below that,
 * openFlashCamera must run first to open the legacy Camera and capture its parameters, and the
 * torch is lit by a preview in FLASH_MODE_TORCH. The calculator package is found by a name search
 * and cached in AppUtils.calculatorPackage.
 */
package com.velvinia.touch_u.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.velvinia.touch_u.notibar.NotibarHelper;
import com.velvinia.touch_u.notibar.NotibarNotificationBuilder;
import com.velvinia.touch_u.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashCalculatorReceiver extends BroadcastReceiver {

    public static final String TAG = FlashCalculatorReceiver.class.getSimpleName();

    /**
     * Recomputed on each flashlight broadcast before it is read.
     */
    private boolean flashAvailable;
    /**
     * Parameters of the legacy camera, captured by openFlashCamera; enableFlashPreview and
     * disableFlashPreview act only while it is non-null, and they refresh it from the camera
     * before changing the flash mode.
     */
    public static Camera.Parameters cameraParameters;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Resources resources = context.getResources();

        // Any other action, including none, is treated as the flashlight toggle.
        if ("com.velvinia.touch_u.ACTION_CALCULATOR".equals(intent.getAction())) { // execute calculator
            Intent calculatorIntent = getCalculatorIntent(context);
            if (calculatorIntent == null) {
                // The message string is looked up by name at run time through getIdentifier.
                Toast.makeText(context, resources.getString(resources.getIdentifier("tu_res_message_no_installed_calculator", "string", context.getPackageName())), Toast.LENGTH_LONG).show();
            } else {
                calculatorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(calculatorIntent);
                // Closes the notification shade so the calculator is visible.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

        } else { // execute flash light
            // A device without a flash gets neither a toggle nor a notification update.
            flashAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (flashAvailable){
                Notification notification;
                // Runs before the toggle so that, below API 23, a camera and cameraParameters
                // exist for the preview helpers. From API 23 it only drops a handed-off handle and
                // returns true.
                boolean cameraReady = openFlashCamera();

                // torchOn true means the torch is on now, so this tap turns it off.
                if(AppUtils.torchOn){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) turnTorchOff(context);
                    else disableFlashPreview();

                    notification = NotibarHelper.buildNotification(context, false);
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) turnTorchOn(context);
                    else enableFlashPreview();

                    // Reads torchOn after the attempt, so if turning on failed the bar still shows
                    // the torch as off.
                    notification = NotibarHelper.buildNotification(context, AppUtils.torchOn);
                }

                // False only when Camera.open failed. In that case the camera is null, so the
                // preview helper above changed nothing, and the bar is left as it was.
                if (cameraReady){
                    mNotificationManager.notify(NotibarHelper.NOTIBAR_ID, notification);
                }
            }
        }
    }

    /**
     * Acts only while the torch is off and openFlashCamera has left both a camera and its
     * parameters; otherwise nothing changes, torchOn included.
     */
    private void enableFlashPreview() {
        if (!AppUtils.torchOn){
            if (NotibarNotificationBuilder.camera != null && cameraParameters != null) {
                cameraParameters = NotibarNotificationBuilder.camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                NotibarNotificationBuilder.camera.setParameters(cameraParameters);
                NotibarNotificationBuilder.camera.startPreview();
                AppUtils.torchOn = true;
            }
        }
    }

    /**
     * Mirror of enableFlashPreview: acts only while torchOn is set and both the camera and its
     * parameters exist, switching the flash mode off and stopping the preview before clearing
     * torchOn.
     */
    private void disableFlashPreview() {
        if (AppUtils.torchOn){
            if (NotibarNotificationBuilder.camera != null && cameraParameters != null) {
                cameraParameters = NotibarNotificationBuilder.camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                NotibarNotificationBuilder.camera.setParameters(cameraParameters);
                NotibarNotificationBuilder.camera.stopPreview();
                AppUtils.torchOn = false;
            }
        }
    }

    /**
     * Releases any legacy camera handle first when CAMERA permission is granted, so this app's own
     * open camera does not hold the device while the camera2 torch is set.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void turnTorchOn(Context context) {
        if (!AppUtils.torchOn){
            if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && NotibarNotificationBuilder.camera != null) {
                NotibarNotificationBuilder.camera.release();
            }

            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // Uses the first id in the device's camera list.
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                // The flag is set only once the torch is on; a camera held by another app throws.
                AppUtils.torchOn = true;

            } catch (CameraAccessException ex) {
                Log.e(TAG, ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike turnTorchOn, torchOn is cleared even when setTorchMode throws, so a failed off
     * request still leaves the state and the bar showing off.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void turnTorchOff(Context context) {
        if (AppUtils.torchOn){
            if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && NotibarNotificationBuilder.camera != null) {
                NotibarNotificationBuilder.camera.release();
            }

            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);

            } catch (CameraAccessException ex) {
                Log.e(TAG, ex.getMessage());
                ex.printStackTrace();
            }

            AppUtils.torchOn = false;
        }
    }

    /**
     * cameraHandedOff true means CameraReceiver has handed the camera to another app, so the stale
     * handle is dropped here and the flag is cleared.
     */
    private boolean openFlashCamera() {
        if (AppUtils.cameraHandedOff) {
            if (NotibarNotificationBuilder.camera != null) {
                NotibarNotificationBuilder.camera.release();
                NotibarNotificationBuilder.camera = null;
            }

            AppUtils.cameraHandedOff = false;
        }

        // Only devices below API 23 need the legacy Camera; newer ones use CameraManager, so true
        // is returned without opening anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (NotibarNotificationBuilder.camera == null) {
                try {
                    // Camera.open() opens the first back-facing camera. If it throws, for example
                    // because the camera is held elsewhere, the method returns false and onReceive
                    // skips the notification update.
                    NotibarNotificationBuilder.camera = Camera.open();
                    cameraParameters = NotibarNotificationBuilder.camera.getParameters();
                } catch (Exception e) {
                    Log.e("Camera.Open", "error");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null when no calculator package is found, which onReceive reports with a toast.
     */
    private Intent getCalculatorIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String calculatorPackage = findCalculatorPackage(context);

        if (!calculatorPackage.equals("")) {
            return packageManager.getLaunchIntentForPackage(calculatorPackage);
        } else {
            return null;
        }
    }

    // find an installed calculator package; the result is cached in AppUtils.calculatorPackage
    private String findCalculatorPackage(Context context) {
        String packageName = "";

        // An empty cache means either no search yet or no match last time, so with no calculator
        // installed the full package scan repeats on every tap.
        if (!AppUtils.calculatorPackage.equals("")) {
            packageName = AppUtils.calculatorPackage;
        } else {
            PackageManager packageManager = context.getPackageManager();
            final List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            List<Map<Object, Object>> categories = new ArrayList<Map<Object, Object>>();

            for (PackageInfo pi : packages) {
                // Case-insensitive substring match, so a package name ending in ".Calculator2"
                // matches.
                if (pi.packageName.toString().toLowerCase().contains("calcul")) {
                    Map<Object, Object> category = new HashMap();
                    category.put("appName", pi.applicationInfo.loadLabel(packageManager));
                    category.put("packageName", pi.packageName);
                    categories.add(category);
                }
            }

            // The first match in the order getInstalledPackages returns is chosen; with no match
            // the empty string is cached and returned.
            if (categories.size() >= 1) {
                packageName = (String) categories.get(0).get("packageName");
            }

            AppUtils.calculatorPackage = packageName;
        }

        return packageName;
    }
}
