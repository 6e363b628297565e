/*
 * Drives SignInActivity through anonymous, Google and Facebook sign-in under Robolectric. The
 * outside sign-in screens are answered by hand: a click makes the activity start one, answer
 * checks its action and feeds back a result code and extras, and the test then checks that
 * MainActivity opened exactly once, that the sign-in screen finished, and what was written under
 * users/<uid>. FirebaseAuth.failSignIn is set by one test and cleared before and after each one;
 * it makes sign-in fail, so the toasts and the path that opens nothing can be checked.
 */
package com.garbetra.girlsinger.worldcup.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import com.facebook.login.widget.LoginButton
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.activity.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInScreenTest {

    /**
     * One FirebaseAuth instance serves the whole class; reset signs it out so no test starts with
     * the user from the test before.
     */
    private val auth = FirebaseAuth.getInstance()

    @Before
    fun reset() {
        FirebaseDatabase.reset()
        FirebaseAuth.failSignIn = false
        auth.signOut()
    }

    @After
    fun allowSignIn() {
        FirebaseAuth.failSignIn = false
    }

    /**
     * The 100 ms idle after setup, and after each click, gives the sign-in callbacks time to run
     * before any assertion.
     */
    private fun start() = Robolectric.buildActivity(SignInActivity::class.java).setup().get().also { TestWorld.idle(100) }

    private fun click(activity: SignInActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        TestWorld.idle(100)
    }

    /** Answers the screen the activity started last (Google or Facebook sign-in) with [data]. */
    private fun answer(activity: SignInActivity, action: String, resultCode: Int, data: Intent?) {
        // Reading nextStartedActivity takes the intent off the queue, so each answer uses exactly
        // one started screen; the action check fails if the click started something else.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(action, started.action)
        shadowOf(activity).receiveResult(started, resultCode, data)
        TestWorld.idle(100)
    }

    /**
     * Reads users/<uid> once. The listener fills value only during the idle, so with no current
     * user the !! throws, and a missing record fails the cast to Map.
     */
    private fun user(): Map<*, *> {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference("users/" + auth.currentUser!!.uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        TestWorld.idle(50)
        return value as Map<*, *>
    }

    private fun assertOpenedMain(activity: SignInActivity) {
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A second read returning null proves that MainActivity was started only once.
        assertNull(shadowOf(activity).nextStartedActivity) // once
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTheThreeSignInButtons() {
        val activity = start()
        for (id in listOf(R.id.googleButton, R.id.facebookButton, R.id.anonymousButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun anonymousSignInOpensMainAndRecordsTheTime() {
        val before = System.currentTimeMillis()
        val activity = start()
        click(activity, R.id.anonymousButton)
        assertOpenedMain(activity)
        // The timestamp is at least the time taken before the screen started, so it was written by
        // this sign-in.
        assertTrue((user()["timestamp"] as Long) >= before)
    }

    @Test
    fun aFirstSignInWritesTheNameFromTheEmailAndALaterOneKeepsIt() {
        val before = System.currentTimeMillis()
        val google = start()
        click(google, R.id.googleButton)
        answer(google, GoogleSignInApi.SIGN_IN_ACTION, Activity.RESULT_OK, Intent().putExtra("email", "jisoo@example.com"))
        assertOpenedMain(google)
        assertEquals("jisoo", user()["username"])
        assertEquals("jisoo@example.com", user()["email"])
        assertTrue((user()["timestamp"] as Long) >= before)

        // The username is changed, then the user signs out and signs in again through Facebook
        // with the same e-mail; the stored username must stay as changed, so a later sign-in does
        // not overwrite it.
        FirebaseDatabase.getInstance().getReference("users/" + auth.currentUser!!.uid + "/username").setValue("Jisoo Kim")
        auth.signOut()
        val facebook = start()
        click(facebook, R.id.facebookButton)
        answer(facebook, LoginButton.LOGIN_ACTION, Activity.RESULT_OK, Intent().putExtra("email", "jisoo@example.com"))
        assertOpenedMain(facebook)
        assertEquals("Jisoo Kim", user()["username"])
    }

    @Test
    fun aSignedInUserGoesStraightOn() {
        // The user is signed in before the screen starts, so main opens without any click and a
        // timestamp is still written.
        auth.signInAnonymously()
        assertOpenedMain(start())
        assertTrue(user()["timestamp"] is Long)
    }

    @Test
    fun failedSignInsToastAndOpenNothing() {
        // With failSignIn set, anonymous sign-in toasts "Authentication failed." and an OK Google
        // result toasts "Sign Up Failed".
        FirebaseAuth.failSignIn = true
        val activity = start()
        click(activity, R.id.anonymousButton)
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast())

        click(activity, R.id.googleButton)
        answer(activity, GoogleSignInApi.SIGN_IN_ACTION, Activity.RESULT_OK, Intent().putExtra("email", "jisoo@example.com"))
        assertEquals("Sign Up Failed", ShadowToast.getTextOfLatestToast())

        // With sign-in allowed again, cancelled results with empty or null data and a Facebook OK
        // result with an error extra must all leave the user signed out and the screen open.
        FirebaseAuth.failSignIn = false
        click(activity, R.id.googleButton)
        answer(activity, GoogleSignInApi.SIGN_IN_ACTION, Activity.RESULT_CANCELED, Intent())
        click(activity, R.id.googleButton)
        answer(activity, GoogleSignInApi.SIGN_IN_ACTION, Activity.RESULT_CANCELED, null)
        click(activity, R.id.facebookButton)
        answer(activity, LoginButton.LOGIN_ACTION, Activity.RESULT_CANCELED, null)
        click(activity, R.id.facebookButton)
        answer(activity, LoginButton.LOGIN_ACTION, Activity.RESULT_OK, Intent().putExtra("error", "refused"))

        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(auth.currentUser)
        assertFalse(activity.isFinishing)
    }
}
