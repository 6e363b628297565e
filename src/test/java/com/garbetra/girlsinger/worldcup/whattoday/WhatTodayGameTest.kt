/*
 * Robolectric tests of the name game: WhatTodayGameActivity is started with a WhatTodayInfo and
 * loads its game list from the server named by whattoday.server. A typed name then runs a
 * ProgressDialog and starts WhatTodayGameResultActivity with the chosen WhatTodayGameInfo. The
 * frames helper advances the main looper and TestWorld, and play chains typing, the click and two
 * seconds of frames, then returns the recorded start. The tests check that the same name picks the
 * same entry, that an empty name or a missing list is refused, and that the result screen shows
 * the stored image and opens the board, search, share and save actions.
 */
package com.garbetra.girlsinger.worldcup.whattoday

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.garbetra.girlsinger.worldcup.util.ProgressDialog
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity
import com.google.firebase.storage.FirebaseStorage
import com.kakao.kakaolink.KakaoLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WhatTodayGameTest {

    /**
     * The value is thrown away; the read is kept only for whatever creating TestWorld.whatToday
     * sets up before the test runs.
     */
    init {
        TestWorld.whatToday
    }

    /**
     * The Korean title, the list picture and the folder name. The folder "today_in_man" reappears
     * in the storage path and the board name below.
     */
    private val info = WhatTodayInfo("미남배우 이상형 월드컵", "today_in_man/01.png", "today_in_man")

    private fun frames(ms: Long = 600) {
        // The method idles the looper for ms, lets TestWorld work for up to 1000, and then idles
        // 100 ms more. The last step lets callbacks posted by server answers run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        TestWorld.idle(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun startGame() = Robolectric.buildActivity(WhatTodayGameActivity::class.java,
            Intent().putExtra("INFO", info)).setup().get().also { frames() }

    /** Types the name, taps the button and lets the progress dialog run out; returns what was started. */
    private fun play(activity: WhatTodayGameActivity, name: String): Intent? {
        activity.findViewById<EditText>(ResourceIds.ViewIds.inputEditText).setText(name)
        activity.findViewById<Button>(ResourceIds.ViewIds.whatGameButton).performClick()
        // The 2000 ms wait covers the progress dialog's run before the result screen is started.
        frames(2000)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aNameLeadsThroughTheProgressDialogToTheSameEntryBothTimes() {
        val activity = startGame()
        assertEquals(info.koName, activity.findViewById<TextView>(ResourceIds.ViewIds.whatTodayTitleTextView).text.toString())
        val first = play(activity, "김철수")!!
        // The dialog stays the latest one after it has run out, which shows the entry went through
        // it.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        assertEquals(WhatTodayGameResultActivity::class.java.name, first.component!!.className)
        assertEquals(info.koName, first.getStringExtra("RESULT_STRING"))
        // Typing the same name again must give the same entry id, so the pick follows the name.
        val second = play(activity, "김철수")!!
        assertEquals((first.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo).id,
                (second.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo).id)
    }

    @Test
    fun anEmptyNameToastsAndOpensNothing() {
        val activity = startGame()
        assertNull(play(activity, ""))
        assertEquals(activity.getString(R.string.input_name), ShadowToast.getTextOfLatestToast())
        // An empty name is refused before any dialog is built, so getLatestDialog stays null.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun withoutAGameListTheButtonToastsAndOpensNothing() {
        val server = System.getProperty("whattoday.server")
        // Pointing the server at a missing subfolder makes the list load fail. The finally block
        // restores the setting, because system properties are shared by every test in the process.
        System.setProperty("whattoday.server", server + "missing/")
        try {
            val activity = startGame()
            // The list is still null after the failed load.
            TestWorld.waitFor { activity.gameInfoList == null }
            assertNull(play(activity, "김철수"))
            // "failed" is the toast the button shows when there is no list to pick from.
            assertEquals("failed", ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty("whattoday.server", server)
        }
    }

    @Test
    fun resultShowsTheStoredImageAndOpensBoardShareSearchAndSave() {
        val entry = play(startGame(), "이영희")!!
        val game = entry.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo
        // This is where FirebaseStorage.ROOT keeps the entry's image under worldcup/today_in_man.
        // Writing a 40 x 60 PNG there makes the result screen show this file.
        val image = File(FirebaseStorage.ROOT, "worldcup/today_in_man/" + game.imagePath.substringAfterLast('/'))
        image.parentFile!!.mkdirs()
        image.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = Robolectric.buildActivity(WhatTodayGameResultActivity::class.java, entry).setup().get()
        frames()
        assertEquals(info.koName, result.findViewById<TextView>(ResourceIds.ViewIds.resultTitleTextView).text.toString())
        assertEquals(game.name, result.findViewById<TextView>(ResourceIds.ViewIds.resultTextView).text.toString())
        val shown = (result.findViewById<ImageView>(ResourceIds.ViewIds.resultImageView).drawable as BitmapDrawable).bitmap
        assertEquals(1.5, shown.height / shown.width.toDouble(), 0.02) // the stored 40 x 60 image, fitted

        result.findViewById<Button>(ResourceIds.ViewIds.commentButton).performClick()
        val board = shadowOf(result).nextStartedActivity
        assertEquals(GameBoardMainActivity::class.java.name, board.component!!.className)
        // The board name is the entry id joined to the folder, e.g. id 3 gives "3_today_in_man".
        assertEquals("${game.id}_today_in_man", board.getStringExtra("BOARD_NAME"))

        result.findViewById<Button>(ResourceIds.ViewIds.searchButton).performClick()
        val search = shadowOf(result).nextStartedActivity
        assertEquals(WallPaperMainActivity::class.java.name, search.component!!.className)
        assertEquals(game.name, search.getStringExtra("GAME_INFO_NAME"))

        // SENT is shared between tests, so clearing it lets single() check exactly this send.
        KakaoLink.SENT.clear()
        result.findViewById<Button>(ResourceIds.ViewIds.kakao_send_button).performClick()
        // Confirming the share dialog sends the link, and the looper idle lets the send finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The message must carry the image's file name and the entry's name.
        assertTrue(KakaoLink.SENT.single().contains(game.imagePath.substringAfterLast('/')))
        assertTrue(KakaoLink.SENT.single().contains(game.name))

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // listFiles() is null when the folder does not exist yet, hence the safe call.
        val dir = File(FileUtil.getStoragePath()).apply { listFiles()?.forEach { it.delete() } }
        result.findViewById<Button>(ResourceIds.ViewIds.imageSaveButton).performClick()
        frames()
        // The saved file's width is compared with the shown, fitted bitmap's width, not with the
        // source's 40.
        assertEquals(shown.width, BitmapFactory.decodeFile(dir.listFiles()!!.single().path).width)
    }
}
