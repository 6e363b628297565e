package com.garbetra.girlsinger.worldcup.auth

import android.view.View
import com.garbetra.boysinger.worldcup.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInScreenTest {

    @Test
    fun showsTheThreeSignInButtons() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        for (id in listOf(R.id.googleButton, R.id.facebookButton, R.id.anonymousButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }
}
