/*
 * Checks under Robolectric that the heart and help screens both show the ad banner, and that the
 * heart screen's test button opens a dialog with the expected title. Each test builds its activity
 * with setup(), so the banner is checked after the full create, start and resume cycle.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.view.View
import android.widget.TextView
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HartHelpTest {

    /**
     * Takes BaseActivity so both screens share one check: the view under R.id.ads must be visible
     * and read "AD".
     */
    private fun assertBanner(activity: BaseActivity) {
        val ad = activity.findViewById<AdView>(R.id.ads)
        assertEquals(View.VISIBLE, ad.visibility)
        assertEquals("AD", ad.text.toString())
    }

    @Test
    fun hartShowsTheBannerAndItsTestButtonOpensTheOfferwall() {
        val activity = Robolectric.buildActivity(HartActivity::class.java).setup().get()
        assertBanner(activity)
        activity.findViewById<View>(ResourceIds.ViewIds.testButton).performClick()
        // The dialog is read from ShadowAlertDialog's latest dialog, so this passes only if the
        // click opened a dialog before returning.
        assertEquals("하트 충전", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    @Test
    fun helpShowsTheBanner() {
        assertBanner(Robolectric.buildActivity(HelpActivity::class.java).setup().get())
    }
}
