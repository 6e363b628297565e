/*
 * Robolectric tests of the notification-bar ad service, run against the TestWorld.touchU server.
 * Calling NotibarHelper.enableNotibar with a stored code starts LaunchService, which goes to the
 * foreground with a RemoteViews notification showing the current campaign. The tests cover refusal
 * of a bad code, ad taps that are counted and open the landing page, and turning the bar off from
 * the settings screen. They also cover layout space in the settings screen, the hourly alarm at 12
 * and 13, restarts after boot, and another package's broadcast. The @Before method clears the
 * AdManager singleton, and the @After method restores the time zone that alarmAt replaces.
 */
package com.velvinia.touch_u

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.garbetra.girlsinger.worldcup.TestWorld
import com.velvinia.touch_u.activity.SettingsActivity
import com.velvinia.touch_u.ad.AdManager
import com.velvinia.touch_u.notibar.NotibarHelper
import com.velvinia.touch_u.service.LaunchService
import com.velvinia.touch_u.settings.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotibarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestWorld.touchU
    private val settings = AppSettings.getInstance(app)
    /**
     * The getter reads the notification list afresh on every access.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val zone = TimeZone.getDefault()

    /**
     * Resources are looked up by name at run time, and 0 is returned if a name is missing.
     */
    private fun id(name: String, type: String = "id") = app.resources.getIdentifier(name, type, app.packageName)

    private fun idleUntil(done: () -> Boolean) {
        // The limit is 5 s of real time, idling TestWorld 50 ms per step; the final assert fails
        // the test on a timeout.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) TestWorld.idle(50)
        assertTrue(done())
    }

    /** enableNotibar with a stored code, and the service it starts run until it is in the foreground. */
    private fun startBar(): ServiceController<LaunchService> {
        settings.setAppMc("TESTMC")
        NotibarHelper.enableNotibar(app)
        // The service is built from the intent that enableNotibar recorded and is given one start
        // command with flags 0 and start id 1.
        val bar = Robolectric.buildService(LaunchService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idleUntil { shadowOf(bar.get()).lastForegroundNotification != null }
        return bar
    }

    /** Fires the hourly alarm as if the clock showed that hour. */
    private fun alarmAt(hour: Int) {
        // The offset is the target time of day (hour:30 UTC) minus the current UTC time of day.
        // For example, hour 12 at 03:00 UTC gives 45,000,000 − 10,800,000 = 34,200,000 ms.
        val offset = (hour * 60 + 30) * 60_000L - System.currentTimeMillis() % 86_400_000L
        // Adding three half-days keeps the value positive before the remainder, and subtracting
        // half a day brings it into −12 h to +12 h. The result equals the offset modulo a day,
        // e.g. 34,200,000 stays 34,200,000, so the local clock reads hour:30.
        TimeZone.setDefault(SimpleTimeZone(((offset + 43_200_000L * 3) % 86_400_000L - 43_200_000L).toInt(), "T"))
        // The next scheduled alarm's PendingIntent is sent directly instead of moving the clock
        // forward.
        shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.operation!!.send()
    }

    @Before
    fun reset() {
        // Each test then builds its own AdManager with a fresh valid key.
        AdManager.instance = null
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun showNotibarToastsTheRefusalAndStartsNothing() {
        // This call ends in the invalid-code message. No service is started and no broadcast is
        // sent.
        NotibarHelper.showNotibar(app, "TESTMC", false, false)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(id("tu_res_message_invalid_appmc", "string")), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }

    @Test
    fun barShowsTheCampaignAdTapClicksAndSettingsStopsIt() {
        val clicks = server.clicks.size
        val bar = startBar()
        val views = shadowOf(bar.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        val image = (views.findViewById<ImageView>(id("tu_res_imageView_cpi")).drawable as BitmapDrawable).bitmap
        // The campaign image from the test server is a 64 x 64 square in 0xFFFFA500, and the
        // NATIVE mode lets its pixel be read.
        assertEquals(listOf(64, 64, 0xFFFFA500.toInt()), listOf(image.width, image.height, image.getPixel(10, 10)))
        assertTrue(settings.isStatusBarOpen)

        // Robolectric also hands an explicit broadcast to the service's registered NotibarReceiver, so the
        // tap arrives twice here (a phone delivers it once): compare distinct clicks, drop the second page.
        views.findViewById<View>(id("tu_res_cpi_layout")).performClick()
        idleUntil { server.clicks.size > clicks }
        val campaign = server.campaignNo
        // Each click is recorded as campaign:validKey, and the set collapses the duplicate
        // delivery.
        assertEquals(setOf("$campaign:${AdManager.getInstance(app).validKey}"), server.clicks.drop(clicks).toSet())
        assertEquals("${System.getProperty("touchu.server")}/landing/$campaign", shadowOf(app).nextStartedActivity.dataString)

        // The recorded starts are drained, including the second landing page, so the next one read
        // is the settings screen.
        while (shadowOf(app).nextStartedActivity != null) continue
        views.findViewById<View>(id("tu_res_setting_layout")).performClick()
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(screen.findViewById<ListView>(id("tu_res_listSettings"))).performItemClick(0)
        // Item 0 of the settings list asks to turn the bar off. Confirming stops LaunchService,
        // removes the notification and clears isStatusBar.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LaunchService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(notifications.isEmpty())
        assertFalse(settings.isStatusBar)
    }

    @Test
    fun settingsBarShowsTheBackTextWholeAndTheFolderFieldHasRoomBesideALongPath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val back = screen.findViewById<ViewGroup>(id("tu_res_back_layout")).getChildAt(0) as TextView
        // The back label's view is at least as tall as its laid-out text, so no line is cut off.
        assertTrue(back.height >= back.layout.height)

        shadowOf(screen.findViewById<ListView>(id("tu_res_listSettings"))).performItemClick(1)
        // Item 1 opens a list dialog. Its second option leads to a dialog with a path longer than
        // 40 characters, beside which the folder field must stay wider than 100 px.
        ShadowAlertDialog.getLatestAlertDialog().listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.findViewById<TextView>(id("tu_res_textView")).text.length > 40)
        assertTrue(dialog.findViewById<View>(id("tu_res_dirText")).width > 100)
    }

    @Test
    fun alarmRefreshesAtTwelveAndChecksAtThirteen() {
        startBar()
        // The counts are taken as baselines after startBar's own requests.
        val gets = server.count("cpi/get")
        val checks = server.count("cpi/check")
        alarmAt(12)
        // The 12 o'clock alarm makes one cpi/get request, and the 13 o'clock alarm one cpi/check.
        idleUntil { server.count("cpi/get") == gets + 1 }
        alarmAt(13)
        idleUntil { server.count("cpi/check") == checks + 1 }
        TestWorld.idle()
        // After a further idle, each count has risen by exactly one, so neither alarm triggered
        // the other request as well.
        assertEquals(listOf(gets + 1, checks + 1), listOf(server.count("cpi/get"), server.count("cpi/check")))
    }

    @Test
    fun afterARefreshTheAdTapCarriesTheNewCampaign() {
        val bar = startBar()
        val first = shadowOf(bar.get()).lastForegroundNotification
        // Ending the campaign makes the next get hand out a new campaignNo.
        server.endCampaign()
        alarmAt(12)
        // The identity comparison shows that a new notification was posted after the refresh.
        idleUntil { shadowOf(bar.get()).lastForegroundNotification !== first }
        shadowOf(bar.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app)).findViewById<View>(id("tu_res_cpi_layout")).performClick()
        val tap = shadowOf(app).broadcastIntents.last { it.action == "com.velvinia.touch_u.ACTION_CPI" }
        // The tap broadcast must carry the new campaign and the current valid key.
        assertEquals(listOf(server.campaignNo, AdManager.getInstance(app).validKey), listOf(tap.getStringExtra("campaign_no"), tap.getStringExtra("valid_key")))
    }

    @Test
    fun bootRestartsTheBarOnlyWhenCodeStatusBarAndOpenAreSet() {
        settings.setAppMc("TESTMC")
        settings.setStatusBar(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        TestWorld.idle(50)
        // With the code and statusBar set but not open, boot starts nothing.
        assertNull(shadowOf(app).nextStartedService)

        settings.setStatusBarOpen(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        TestWorld.idle(50)
        assertEquals(LaunchService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // With open also set, boot records both a stop and a start of LaunchService.
        assertEquals(LaunchService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun anotherPackagesBarStopsThisOne() {
        startBar()
        app.sendBroadcast(Intent("com.velvinia.touch_u.receiver.NotibarReceiver"))
        TestWorld.idle(50)
        // Without a package extra, the broadcast leaves the bar open.
        assertTrue(settings.isStatusBarOpen)
        app.sendBroadcast(Intent("com.velvinia.touch_u.receiver.NotibarReceiver").putExtra("package", "com.other.app"))
        TestWorld.idle(50)
        // Naming another package closes this bar: the notification is gone, the open flag is
        // cleared and the service is stopped.
        assertTrue(notifications.isEmpty())
        assertFalse(settings.isStatusBarOpen)
        assertEquals(LaunchService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
