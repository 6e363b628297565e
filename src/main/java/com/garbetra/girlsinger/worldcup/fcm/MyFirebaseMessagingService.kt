/*
 * Handles incoming push messages. Every message is logged. A message carrying a notification
 * payload raises the launcher badge count and, unless the user has turned new-message
 * notifications off, posts a system notification that opens SignInActivity. The badge count is
 * kept in the "badger" preferences under badger_count. setBadger increments it before
 * showNotification reads it back, so the count shown with the notification includes the current
 * message.
 */
package com.garbetra.girlsinger.worldcup.fcm

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.PowerManager
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.auth.SignInActivity
import me.leolin.shortcutbadger.ShortcutBadger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // remoteMessage is dereferenced with !!, so a null message throws here.
        Log.d(TAG, "From: " + remoteMessage!!.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification)
            // The badge count is raised even when the preference below turns notifications off.
            setBadger()

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
            // Defaults to true, so notifications appear until this setting is stored as false.
            val notifyingMessages = sharedPref.getBoolean("notifications_new_message", true)
            if(notifyingMessages) {
                val notification = remoteMessage.notification
                // A missing title or body is shown as empty text.
                showNotification(notification.body ?: "", notification.title ?: "")
            }
        }
    }

    private fun showNotification(messageBody: String, title: String) {
        // The token itself is kept out of the log
        val refreshedToken = FirebaseInstanceId.getInstance().token!!
        Log.d(TAG, "sendNotification Refreshed token length: " + refreshedToken.length)

        val intent = Intent(this, SignInActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Masking with 0xfffffffL keeps the low 28 bits, so the request code is a non-negative Int
        // from 0 to 268435455 and usually differs between messages. With FLAG_UPDATE_CURRENT, a
        // PendingIntent that has the same code is updated with this intent's extras.
        val requestCode = (System.currentTimeMillis() and 0xfffffffL).toInt()
        val pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_cup)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_cup))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        @SuppressLint("InvalidWakeLockTag")
        val wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.FULL_WAKE_LOCK, "TAG")
        // The wake lock turns the screen on and is released by its 5000 ms timeout, not by an
        // explicit release call.
        wakeLock.acquire(5000)

        // This reads badger_count after setBadger's apply. apply updates the in-memory preferences
        // at once, so the incremented value is seen.
        ShortcutBadger.applyNotification(applicationContext, notificationBuilder.build(), getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("badger_count", 0))
        // With a fixed id of 0, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun setBadger() {
        Log.d(TAG, "setBadger()")
        val pref = getSharedPreferences("badger", Context.MODE_PRIVATE)
        // Starts at 0 when no count has been stored yet, so the first message sets the badge to 1.
        val previousCount = pref.getInt("badger_count", 0)

        val edit = pref.edit()
        edit.putInt("badger_count", previousCount + 1)
        edit.apply()
        Log.d(TAG, "setBadger() : " + (previousCount + 1))
        ShortcutBadger.applyCount(applicationContext,previousCount + 1)
    }

    companion object {

        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

}
