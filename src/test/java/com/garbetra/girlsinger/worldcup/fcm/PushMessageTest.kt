/*
 * Feeds RemoteMessage objects straight into MyFirebaseMessagingService.onMessageReceived and reads
 * the outcome through the shadow NotificationManager and ShortcutBadger.count, which reset clears
 * before each test. A shown message replaces notification 0, opens SignInActivity when tapped and
 * raises the badge by one. A message with neither title nor body shows nothing and leaves the
 * badge alone; with the notifications_new_message preference off nothing is shown, yet the badge
 * still rises. A token refresh must log the current token under the MyFirebaseIIDService tag.
 */
package com.garbetra.girlsinger.worldcup.fcm

import android.app.Notification
import android.app.NotificationManager
import android.preference.PreferenceManager
import com.garbetra.girlsinger.worldcup.auth.SignInActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import me.leolin.shortcutbadger.ShortcutBadger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow again instead of keeping one from construction.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun reset() {
        ShortcutBadger.count = 0
    }

    /**
     * setupService creates a new service for every message; data defaults to empty.
     */
    private fun receive(title: String?, body: String?, data: Map<String, String> = emptyMap()) =
            Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage("sender", data, title, body))

    @Test
    fun aMessageIsShownAndRaisesTheBadge() {
        receive("New post", "Somebody liked your star")
        val shown = notifications.getNotification(0)
        assertEquals("New post", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Somebody liked your star", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SignInActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        assertEquals(1, ShortcutBadger.count)

        receive("Second", "Another one")
        // The second message also sits at id 0, replacing the first, and the badge reaches 2.
        assertEquals("Second", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE))
        assertEquals(2, ShortcutBadger.count)

        // If the title or the body is missing, the field that is present is still shown.
        receive(null, "No title")
        assertEquals("No title", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT))
        receive("No body", null)
        assertEquals("No body", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun withThePreferenceOffOrNoNotificationNothingIsShown() {
        // With title and body both null and only data present, nothing is shown and the badge
        // stays at 0.
        receive(null, null, mapOf("key" to "value"))
        assertEquals(0, ShortcutBadger.count)

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit()
        receive("New post", "Somebody liked your star")
        assertEquals(0, notifications.size())
        assertEquals(1, ShortcutBadger.count)
    }

    @Test
    fun aTokenRefreshReadsTheToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService::class.java).onTokenRefresh()
        val token = FirebaseInstanceId.getInstance().token
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").any { it.msg == "Refreshed token: $token" })
    }
}
