/*
 * Exercises the game board and its post editor against TestWorld.whatToday, seeding posts through
 * ServiceFactory.createBackupApi().updateBoard. Each test instance gets a board name ending in
 * System.nanoTime(), so posts from different tests land on different boards. frames lets
 * main-looper and TestWorld work run around each network call. The tests check paging 20 posts at
 * a time, the footer, refreshing, the editor's enabled state and length counter, a failed send
 * that keeps the typed text, and a successful send that returns result code 1 and then appears on
 * the board.
 */
package com.garbetra.girlsinger.worldcup.board

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.model.WebBoard
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import com.handmark.pulltorefresh.library.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameBoardTest {

    init {
    }

    private val server = TestWorld.whatToday
    private val boardName = "7_today_in_man_" + System.nanoTime()

    /**
     * Runs 600 ms of delayed main-thread work, then pending TestWorld work, then 100 ms more so
     * callbacks posted by the responses run as well.
     */
    private fun frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        TestWorld.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * execute() is synchronous, so the post is on the server before the test goes on; the board
     * name is sent in the JSON body and as the call's second argument.
     */
    private fun post(content: String) = ServiceFactory.createBackupApi()
            .updateBoard(Gson().toJson(WebBoard("nick", boardName, "writer@b.com", content)), boardName).execute()

    private fun open() = Robolectric.buildActivity(GameBoardMainActivity::class.java,
            Intent().putExtra("BOARD_NAME", boardName)).setup().get().also { frames() }

    /**
     * refreshableView is the plain ListView inside the pull-to-refresh wrapper; its count includes
     * the footer row.
     */
    private fun list(activity: GameBoardMainActivity) =
            activity.findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list).refreshableView

    private fun content(list: ListView, position: Int) = (list.adapter.getItem(position) as WebBoard).content

    private fun comments(activity: GameBoardMainActivity) = activity.findViewById<TextView>(ResourceIds.ViewIds.comment_text).text.toString()

    @Test
    fun boardShowsTheFirstPageLoadsTheRestOnPullAndReloadsOnRefresh() {
        for (i in 1..25) post("post $i")
        val activity = open()
        val list = list(activity)
        // With 25 posts the first page holds 20 rows plus the footer, making 21. The newest post
        // comes first, so row 0 is "post 25", and the comment text shows the full total of 25.
        assertEquals(20 + 1, list.count) // rows and the footer
        assertEquals("post 25", content(list, 0))
        assertEquals(activity.getString(R.string.board_main_comment_text, 25), comments(activity))

        // A pull loads the other five posts: 25 rows plus the footer make 26, the oldest post sits
        // at position 24, and the list scrolls to position 20, the first newly loaded row.
        activity.findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list).setRefreshing()
        frames()
        assertEquals(25 + 1, list.count)
        assertEquals("post 1", content(list, 24))
        assertEquals(20, list.firstVisiblePosition)

        // The footer's first-move text scrolls back to 0. Tapping the main footer text once all 25
        // posts are loaded adds nothing and leaves that text visible.
        activity.findViewById<TextView>(R.id.board_footer_first_move_text).performClick()
        frames()
        assertEquals(0, list.firstVisiblePosition)
        activity.findViewById<TextView>(R.id.board_footer_main_text).performClick()
        frames()
        assertEquals(25 + 1, list.count)
        assertEquals(TextView.VISIBLE, activity.findViewById<TextView>(R.id.board_footer_main_text).visibility)

        post("post 26")
        // The refresh button reloads from the start, so post 26 appears at the top and the total
        // reads 26.
        activity.findViewById<Button>(ResourceIds.ViewIds.refresh_button).performClick()
        frames()
        assertEquals("post 26", content(list(activity), 0))
        assertEquals(activity.getString(R.string.board_main_comment_text, 26), comments(activity))
    }

    @Test
    fun aPostWrittenInTheEditorIsStoredAndShownAfterTheReturn() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("writer@b.com", null))
        post("first")
        val activity = open()
        activity.findViewById<EditText>(ResourceIds.ViewIds.board_main_write_edit).performClick()
        // The editor is built from the intent the board started for a result, as the system would
        // do.
        val request = shadowOf(activity).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(BoardEditActivity::class.java, request.intent).setup().get()
        val submit = editor.findViewById<Button>(R.id.registration_button)
        val text = editor.findViewById<EditText>(R.id.edit_text)
        // Submit stays disabled while the text is empty. "안녕" is two characters, so the counter
        // reads 2 followed by the limit text.
        assertFalse(submit.isEnabled)
        text.setText("안녕")
        assertTrue(submit.isEnabled)
        assertEquals("2 " + editor.getString(R.string.board_edit_edit_text_limit),
                editor.findViewById<TextView>(R.id.board_editText_limit_textView).text.toString())
        text.setText("")
        assertFalse(submit.isEnabled)
        text.setText("새 글")
        val address = System.getProperty("whattoday.server")
        // The old address is restored in finally so the retry below, and later tests, reach the
        // server again.
        System.setProperty("whattoday.server", "http://127.0.0.1:1/") // the board can't be reached
        try {
            submit.performClick()
            frames()
        } finally {
            System.setProperty("whattoday.server", address)
        }
        // A failed send keeps the editor open, shows the "send failed" toast and leaves the typed
        // text in place for a retry.
        assertFalse(editor.isFinishing)
        assertEquals("send failed", ShadowToast.getTextOfLatestToast())
        assertEquals("새 글", text.text.toString())
        submit.performClick()
        frames()
        assertTrue(editor.isFinishing)
        // A successful send finishes the editor with result code 1 and stores the post under the
        // signed-in e-mail.
        assertEquals(1, shadowOf(editor).resultCode)
        assertEquals("writer@b.com", server.getPosts(boardName).last().get("userId").asString)

        // The result is passed back to the board by hand; the board reloads, shows the new post
        // first and updates the total to 2.
        shadowOf(activity).receiveResult(request.intent, shadowOf(editor).resultCode, null)
        frames()
        assertEquals("새 글", content(list(activity), 0))
        assertEquals(activity.getString(R.string.board_main_comment_text, 2), comments(activity))

        // An anonymous user has no e-mail, yet the editor still sends, and a newly opened board
        // shows that post first.
        FirebaseAuth.getInstance().signInAnonymously() // no e-mail
        val anonymous = Robolectric.buildActivity(BoardEditActivity::class.java, request.intent).setup().get()
        anonymous.findViewById<EditText>(R.id.edit_text).setText("익명 글")
        anonymous.findViewById<Button>(R.id.registration_button).performClick()
        frames()
        assertEquals("익명 글", content(list(open()), 0))
    }

    @Test
    fun aPullOrFooterTapOnAnEmptyBoardEnds() {
        // On an empty board a pull ends with the pull label showing again, and a footer tap leaves
        // the main text visible and the loading text hidden, so neither gets stuck loading.
        val activity = open()
        val pull = activity.findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list)
        pull.setRefreshing()
        frames()
        assertTrue(pull.loadingLayoutProxy.text.startsWith(activity.getString(R.string.board_pull_refresh_pull_20_text)))
        activity.findViewById<TextView>(R.id.board_footer_main_text).performClick()
        frames()
        assertEquals(TextView.VISIBLE, activity.findViewById<TextView>(R.id.board_footer_main_text).visibility)
        assertEquals(TextView.INVISIBLE, activity.findViewById<TextView>(ResourceIds.ViewIds.board_footer_loading_text).visibility)
    }
}
