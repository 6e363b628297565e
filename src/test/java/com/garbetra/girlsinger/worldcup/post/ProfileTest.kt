/*
 * Walks through ShowProfileActivity for entry 3. The screen shows the name with the content, then
 * loads the picture from a red PNG placed under the Storage root. It saves that picture to
 * FileUtil's storage folder and sets it as wallpaper. It then starts the board, wallpaper and post
 * screens with their extras, and the exit button finishes it. The later helper moves the main
 * looper's clock forward one second so that work posted by the save and wallpaper taps can run.
 */
package com.garbetra.girlsinger.worldcup.post

import com.garbetra.girlsinger.worldcup.TestWorld.waitFor
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.activity.ShowProfileActivity
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    /**
     * Advances the main looper by one second and runs whatever falls due in that time.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theProfileShowsSavesAndLeadsOn() {
        // The path matches imagePath in the info below, so the screen's Storage load finds this
        // file.
        val picture = File(FirebaseStorage.ROOT, "worldcup/today_in_boyfriend/03.png").apply { parentFile!!.mkdirs() }
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val info = WhatTodayGameInfo().apply { id = 3; name = "든솔"; content = "배우"; imagePath = "today_in_boyfriend/03.png"; whatTodayJsonPath = "today_in_boyfriend" }
        val intent = Intent().putExtra("INFO", info).putExtra("BOARD_NAME", "3_today_in_boyfriend")
            .putExtra("WORLDCUP_ITEM", WorldcupItem("3", "든솔", "", "", ""))
        val activity = Robolectric.buildActivity(ShowProfileActivity::class.java, intent).setup().get()
        // The title is formed as name(content).
        assertEquals("든솔(배우)", activity.findViewById<TextView>(R.id.nameTextView).text.toString())
        val image = activity.findViewById<ImageView>(R.id.imageView)
        // Waits until the picture's center pixel is red, meaning it loaded from the Storage file.
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) == Color.RED } == true }

        // Saving needs mounted external storage and the write permission; Robolectric's shadows
        // provide both.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.saveButton).performClick()
        later()
        val saved = File(FileUtil.getStoragePath()).listFiles()!!.single { it.name.endsWith(".png") }
        // The saved file begins with the PNG signature, so it holds an encoded image and is not
        // empty.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), saved.readBytes().copyOf(4))

        activity.findViewById<View>(R.id.wallpaperButton).performClick()
        later()
        assertEquals(activity.getString(R.string.wallpaper_registered), ShadowToast.getTextOfLatestToast())

        // Each button starts one screen and passes one string extra: the board name, the entry's
        // name, or the JSON path.
        for ((button, screen, extra) in listOf(Triple(R.id.commentButton, GameBoardMainActivity::class.java, "BOARD_NAME" to "3_today_in_boyfriend"),
                Triple(R.id.searchButton, WallPaperMainActivity::class.java, "GAME_INFO_NAME" to "든솔"),
                Triple(R.id.imageChangeButton, PostMainActivity::class.java, "INFO" to "today_in_boyfriend"))) {
            activity.findViewById<View>(button).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(extra.second, next.getStringExtra(extra.first))
        }
        activity.findViewById<View>(R.id.exitButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
