/*
 * Drives MainActivity under Robolectric, with a seeded database and an anonymous user set up
 * before each test. Tests swap tabs into R.id.main_container with a fragment transaction, write to
 * FirebaseDatabase, and let TestWorld.idle or waitFor run the pending work before they read the
 * tab's lists; this shows whether a tab still listens after it has been left. Other tests follow
 * the service and screens the main activity starts, the drawer menu items, and how the post tab
 * copes when the server named by the whattoday.server system property fails.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.preference.PreferenceActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.account.WorldCupDialog
import com.garbetra.girlsinger.worldcup.auth.SignInActivity
import com.garbetra.girlsinger.worldcup.fragment.WhatTodayFragment
import com.garbetra.girlsinger.worldcup.fragment.WhatTodayPostFragment
import com.garbetra.girlsinger.worldcup.lockscreen.LockScreenActivity
import com.garbetra.girlsinger.worldcup.lockscreen.LockScreenService
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Resetting and then seeding gives every test the same data; failSignIn is cleared so the
     * anonymous sign-in succeeds even if an earlier test left it set.
     */
    @Before
    fun signIn() {
        FirebaseDatabase.reset()
        TestWorld.seedDatabase()
        FirebaseAuth.failSignIn = false
        FirebaseAuth.getInstance().signInAnonymously()
    }

    /**
     * Idles once after setup so the loads MainActivity starts on creation have run before a test
     * inspects it.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestWorld.idle() }

    /**
     * replace swaps out whatever fragment is in main_container; commit does not run the
     * transaction at once, so callers idle afterwards.
     */
    private fun show(activity: MainActivity, tab: android.support.v4.app.Fragment) =
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, tab).commit()

    @Test
    fun theWhatTodayTabListsEachGameOnceWhenShownAgainAndStopsListeningWhenLeft() {
        val activity = start()
        val tab = WhatTodayFragment()
        show(activity, tab)
        TestWorld.idle()
        assertEquals(4, tab.items.size)
        // Clicking the world cup tab replaces this tab, so the write at key 4 happens while it is
        // off screen and the count stays at 4. Showing it again gives 5 and not 8, so the games
        // are not listed twice.
        activity.findViewById<View>(R.id.tab_worldcup).performClick()
        FirebaseDatabase.getInstance().reference.child("whatTodayInfo/4").setValue(WhatTodayInfo("새 게임", "today_in_man/01.png", "today_in_man"))
        TestWorld.idle()
        assertEquals(4, tab.items.size)
        show(activity, tab)
        TestWorld.idle()
        assertEquals(5, tab.items.size)
    }

    @Test
    fun thePostTabListensOnlyToTheChosenCategoryAndOnlyWhileShown() {
        val activity = start()
        val tab = WhatTodayPostFragment()
        show(activity, tab)
        // The default selection lists 16 items and spinner position 1 lists 8. A write to
        // today_in_girlfriend while position 1 is chosen, and a write to today_in_boyfriend after
        // the tab is left, both leave the count at 8.
        TestWorld.waitFor { tab.itemList.size == 16 }
        activity.findViewById<Spinner>(R.id.worldcupSpinner).setSelection(1)
        TestWorld.waitFor { tab.itemList.size == 8 }
        FirebaseDatabase.getInstance().reference.child("worldcup/today_in_girlfriend/17").setValue(mapOf("id" to "17", "name" to "새별"))
        TestWorld.idle()
        assertEquals(8, tab.itemList.size)
        activity.findViewById<View>(R.id.tab_worldcup).performClick()
        FirebaseDatabase.getInstance().reference.child("worldcup/today_in_boyfriend/9").setValue(mapOf("id" to "9", "name" to "새솔"))
        TestWorld.idle()
        assertEquals(8, tab.itemList.size)
    }

    @Test
    fun thePostTabOutlivesAFailedGameList() {
        // The old address is kept so finally can restore it; without that, later tests in the same
        // JVM would still use the broken address.
        val server = System.getProperty("whattoday.server")
        // Port 0 asks for any free port on loopback. Nothing ever accepts or answers on this
        // socket, so a request sent to it waits until the socket is closed.
        val silent = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        try {
            // The list's address answers 404: the search box then filters no games.
            System.setProperty("whattoday.server", server + "missing/")
            val activity = start()
            val tab = WhatTodayPostFragment()
            show(activity, tab)
            // A null gameList shows that the failed load was handled; the query typed next must
            // not break the tab.
            TestWorld.waitFor { tab.gameList == null }
            activity.findViewById<SearchView>(R.id.searchView).setQuery("가", false)
            // A request that fails only after the tab is left toasts nothing.
            System.setProperty("whattoday.server", "http://127.0.0.1:${silent.localPort}/")
            activity.findViewById<Spinner>(R.id.worldcupSpinner).setSelection(1)
            TestWorld.idle()
            activity.findViewById<View>(R.id.tab_worldcup).performClick()
            // Closing the socket after the tab is gone makes the pending request fail now, and
            // idle(1000) gives its error handling time to run.
            silent.close()
            TestWorld.idle(1000)
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty("whattoday.server", server)
            // Closing a ServerSocket that is already closed has no effect, so this second close is
            // harmless and still covers a failure before the first one.
            silent.close()
        }
    }

    @Test
    fun showsTheWorldCupTabAndStartsTheLockScreenService() {
        val activity = start()
        // Starting MainActivity starts LockScreenService; nextStartedService takes that intent off
        // the recorded queue.
        assertEquals(LockScreenService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        val list = activity.findViewById<View>(R.id.main_container).findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView)
        // The first child of the list's first child is the row checked here.
        val row = (list.getChildAt(0) as ViewGroup).getChildAt(0)
        assertEquals("여자 아이돌 월드컵", row.findViewById<TextView>(ResourceIds.ViewIds.messageTextView).text)
        row.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WorldCupDialog)
    }

    @Test
    fun onAFreshInstallTheQuizShowsAtScreenOn() {
        start()
        // Robolectric only records started services, so the service is created here; it then
        // reacts to the SCREEN_ON broadcast, and the activity it starts is built from the recorded
        // intent.
        Robolectric.buildService(LockScreenService::class.java).create()
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        TestWorld.idle(50)
        val quiz = Robolectric.buildActivity(LockScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The quiz counts as ready once the remaining-image view holds a BitmapDrawable; by then
        // four items are shown and the activity must still be open.
        TestWorld.waitFor { quiz.findViewById<ImageView>(ResourceIds.ViewIds.remainImageView).drawable is BitmapDrawable }
        assertEquals(4, quiz.displayedItems.size)
        assertFalse(quiz.isFinishing)
    }

    @Test
    fun eachMenuItemStartsItsScreen() {
        val activity = start()
        // Takes the LockScreenService start off the queue so the null check after the touch item
        // sees only services started by that item.
        shadowOf(activity).nextStartedService
        for ((item, screen) in listOf(R.id.nav_hart to HartActivity::class.java, R.id.nav_help to HelpActivity::class.java,
                R.id.nav_setting to SettingsActivity::class.java)) {
            shadowOf(activity).clickMenuItem(item)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Both preference keys must exist on the settings screen; notifications_new_message is the
        // key PushMessageTest switches off.
        val settings: PreferenceActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertNotNull(settings.findPreference("quiz_checkbox"))
        assertNotNull(settings.findPreference("notifications_new_message"))

        shadowOf(activity).clickMenuItem(R.id.nav_touch_u)
        // Polls for up to five seconds, idling 50 ms each round, until a toast appears.
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) TestWorld.idle(50)
        assertEquals(activity.getString(R.string.tu_res_message_invalid_appmc), ShadowToast.getTextOfLatestToast())
        // The touch item ends with the invalid-app toast and starts neither an activity nor a
        // service.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity).nextStartedService)

        // Signing out clears currentUser, opens SignInActivity and finishes the main screen.
        shadowOf(activity).clickMenuItem(R.id.nav_sign_out)
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(activity.isFinishing)
    }
}
