/*
 * Drives HalfAd on a plain Robolectric activity, records listener callbacks in events, and runs
 * the main looper after each load, click or stop so reports arrive before the checks. The first
 * test follows one ad through received, shown, left and closed, then checks that a second close
 * reports nothing. The second test checks that closing before show, stopping mid-load and being
 * replaced by a newer load report no close.
 */
package com.admixer

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HalfAdTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own activity and
     * an empty events list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An ad with a listener that records each report and checks that the ad itself comes with all but close and failure. */
    private fun ad(withInfo: Boolean = true): HalfAd = HalfAd(activity).also { ad ->
        if (withInfo) ad.setAdInfo(AdInfo("key"), activity)
        ad.setHalfAdListener(listener(ad))
    }

    private fun listener(ad: HalfAd) = object : HalfAdListener {
        override fun onHalfAdClosed(halfAd: HalfAd?) { events.add("closed") }
        override fun onHalfAdFailedToReceive(errorCode: Int, errorMessage: String?, halfAd: HalfAd?) { events.add("failed") }
        override fun onHalfAdReceived(adapterName: String?, halfAd: HalfAd?) { events.add("received"); assertSame(ad, halfAd) }
        override fun onHalfAdShown(adapterName: String?, halfAd: HalfAd?) { events.add("shown"); assertSame(ad, halfAd) }
        override fun onLeftClicked(adapterName: String?, halfAd: HalfAd?) { events.add("left"); assertSame(ad, halfAd) }
        override fun onRightClicked(adapterName: String?, halfAd: HalfAd?) { events.add("right"); assertSame(ad, halfAd) }
    }

    @Test
    fun aLoadedShownAndClosedAdReportsEachOnceInOrder() {
        val ad = ad()
        // Before loadHalfAd, showHalfAd returns false and reports nothing.
        assertFalse(ad.showHalfAd())
        ad.loadHalfAd()
        idle()
        assertTrue(ad.showHalfAd())
        // The dialog's negative button counts as the left click, reported as "left" just before
        // "closed".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("received", "shown", "left", "closed"), events)
        // Closing clears the static currentHalfAd.
        assertNull(HalfAd.currentHalfAd)

        // A new listener is attached so that any second close would be recorded; the unchanged
        // list shows that closeHalfAd after a close reports nothing.
        ad.setHalfAdListener(listener(ad))
        ad.closeHalfAd()
        assertEquals(listOf("received", "shown", "left", "closed"), events)
    }

    @Test
    fun closingBeforeShownStoppingAndFailingReportNoClose() {
        val shownLater = ad()
        shownLater.loadHalfAd()
        idle()
        // Closed after received but before it was shown: no "closed" is added.
        shownLater.closeHalfAd()
        assertEquals(listOf("received"), events)

        val stopped = ad()
        stopped.loadHalfAd()
        // Stopped before the looper runs: no report from this ad, and both the loading adapter
        // name and currentHalfAd end up null.
        stopped.stopHalfAd()
        idle()
        assertNull(stopped.loadingAdapterName)
        assertNull(HalfAd.currentHalfAd)
        assertEquals(listOf("received"), events)

        // An ad without info loads first and is replaced by a newer load: the list gains "failed"
        // then "received", the newer ad becomes current, and the older one loses its listener.
        val older = ad(withInfo = false)
        older.loadHalfAd()
        val newer = ad()
        newer.loadHalfAd()
        idle()
        assertEquals(listOf("received", "failed", "received"), events)
        assertSame(newer, HalfAd.currentHalfAd)
        assertNull(older.listener)
    }
}
