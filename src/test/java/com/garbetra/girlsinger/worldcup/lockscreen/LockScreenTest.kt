/*
 * Runs the lock-screen quiz under Robolectric. A screen-on broadcast makes LockScreenService start
 * LockScreenActivity, and the tests check its four answer buttons, its picture and its
 * wrong-answer countdown. The quiz_checkbox preference is switched on before each test. It decides
 * whether a screen-on starts the activity and whether the activity stays open once built. The
 * tests call TestWorld.idle or TestWorld.waitFor between steps before asserting. They count the
 * quiz scores read through TestWorld.whatToday, and the last test points the whattoday.server
 * system property at failing addresses.
 */
package com.garbetra.girlsinger.worldcup.lockscreen

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Vibrator
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds.ViewIds
import com.garbetra.girlsinger.worldcup.TestWorld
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {

    /**
     * The Robolectric application: the tests send broadcasts through it, store preferences on it
     * and read the queue of started activities from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every test starts with the quiz on, and a test that needs it off turns it off itself.
     */
    @Before
    fun quizOn() {
        TestWorld.idle(0)
        quiz(true)
    }

    /**
     * commit() writes synchronously, so the value is in place before the next service, broadcast
     * or activity reads it.
     */
    private fun quiz(on: Boolean) = PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("quiz_checkbox", on).commit()

    /**
     * Sends ACTION_SCREEN_ON, idles 50 and returns the next activity start the application
     * recorded. It returns null when nothing was started, as when the service is destroyed or the
     * quiz is off.
     */
    private fun screenOn(): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        TestWorld.idle(50)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Builds LockScreenActivity through its full lifecycle, by default from a plain explicit
     * intent, then idles 800 before any assertion reads its views.
     */
    private fun start(intent: Intent = Intent(app, LockScreenActivity::class.java)) =
            Robolectric.buildActivity(LockScreenActivity::class.java, intent).setup().get().also { TestWorld.idle(800) }

    /**
     * The four answer buttons, always in the same order.
     */
    private fun buttons(activity: LockScreenActivity) =
            listOf(ViewIds.button01, ViewIds.button02, ViewIds.button03, ViewIds.button04).map { activity.findViewById<Button>(it) }

    @Test
    fun screenOnWithTheQuizOnShowsAPictureQuiz() {
        // The service is created before the broadcast; after service.destroy() below, the same
        // broadcast starts nothing.
        val service = Robolectric.buildService(LockScreenService::class.java).create()
        val started = screenOn()!!
        assertEquals(LockScreenActivity::class.java.name, started.component!!.className)
        // The start comes from a non-activity context, which requires FLAG_ACTIVITY_NEW_TASK on
        // the intent.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val activity = start(started)
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.lockscreenRootLayout).visibility)
        // The buttons show exactly the displayed items' names, all four different, and the
        // selected answer is among them.
        val names = buttons(activity).map { it.text.toString() }
        assertEquals(activity.displayedItems.map { it.name }.sorted(), names.sorted())
        assertEquals(4, names.toSet().size)
        assertTrue(activity.selectedItem!!.name in names)
        val picture = activity.findViewById<ImageView>(ViewIds.remainImageView)
        // The picture arrives later than setup, so the test waits for a drawable before checking
        // its type.
        TestWorld.waitFor { picture.drawable != null }
        assertTrue(picture.drawable is BitmapDrawable)

        service.destroy()
        assertNull(screenOn())
    }

    @Test
    fun withTheQuizOffNothingStaysOpen() {
        // With the quiz off when the service is created, a screen-on starts no activity.
        quiz(false)
        Robolectric.buildService(LockScreenService::class.java).create()
        assertNull(screenOn())

        // Here the quiz is on when the service is created and the screen turns on, but off by the
        // time the activity is built, so the activity finishes itself and leaves
        // lockScreenListener null.
        quiz(true)
        Robolectric.buildService(LockScreenService::class.java).create()
        quiz(false)
        val activity = start(screenOn()!!)
        assertTrue(activity.isFinishing)
        assertNull(activity.lockScreenListener)
    }

    @Test
    fun aWrongNameLocksTheButtonsAndTheRightOneStoresAScoreOf1() {
        // Counts the scores already stored, so that only the score this test adds is checked
        // later.
        val scores = TestWorld.whatToday.getQuizScores().size
        val activity = start()
        val answer = activity.selectedItem!!
        val right = buttons(activity).single { it.text == answer.name }
        val remain = activity.findViewById<TextView>(ViewIds.remainTextView)

        // A wrong button vibrates and shows a countdown that starts at 2 seconds.
        buttons(activity).first { it != right }.performClick()
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(View.VISIBLE, remain.visibility)
        assertEquals("wrong result. remain second: 2", remain.text.toString())
        TestWorld.idle(0)
        // Takes the on-screen rectangles of the question, the picture, the countdown text and the
        // four buttons. The next statement requires each rectangle to be non-empty and to overlap
        // none of the later ones.
        val shown = (listOf(R.id.lockscreen_question, ViewIds.remainImageView).map { activity.findViewById<View>(it) } + remain + buttons(activity))
                .map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        shown.forEachIndexed { i, r -> assertFalse(r.isEmpty || shown.drop(i + 1).any { Rect.intersects(r, it) }) }
        // A tap on the right answer during the countdown is ignored, so the number of stored
        // scores does not change.
        right.performClick()
        TestWorld.idle(300)
        assertEquals(scores, TestWorld.whatToday.getQuizScores().size)

        // Each simulated second lowers the countdown by one; after two seconds the text is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("wrong result. remain second: 1", remain.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, remain.visibility)

        // Two quick taps on the right answer store exactly one score of 1, carrying the answer's
        // id and JSON path, and the activity finishes.
        repeat(2) { right.performClick() }
        TestWorld.idle(500)
        val stored = TestWorld.whatToday.getQuizScores().drop(scores).single()
        assertEquals(1, stored.get("score").asInt)
        assertEquals(answer.id, stored.get("id").asInt)
        assertEquals(answer.whatTodayJsonPath, stored.get("whatTodayJsonPath").asString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedLoadToastsAndCloses() {
        // Keeps the configured server address so the finally block can restore it for the other
        // tests.
        val server = System.getProperty("whattoday.server")
        // An unreachable address makes the load fail: the activity shows the "failed" toast and
        // finishes.
        System.setProperty("whattoday.server", "http://127.0.0.1:1/")
        try {
            val activity = start()
            assertEquals("failed", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)

            // A 404 for the info request, then for the game list of a quiz shown
            System.setProperty("whattoday.server", server)
            // The quiz is opened against the working server, and the test waits until its answer
            // item is chosen before the address changes.
            val quiz = start().also { TestWorld.waitFor { it.selectedItem != null } }
            System.setProperty("whattoday.server", server + "missing/")
            // Clearing the toasts first makes the count below cover only the two failures: one for
            // the new activity's info request and one for the existing quiz's game list request.
            // Both activities then finish.
            ShadowToast.reset()
            val noInfo = start()
            quiz.loadGameList()
            TestWorld.waitFor { noInfo.isFinishing && quiz.isFinishing }
            assertEquals(2, ShadowToast.shownToastCount())
            assertEquals("failed", ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty("whattoday.server", server)
        }
    }
}
