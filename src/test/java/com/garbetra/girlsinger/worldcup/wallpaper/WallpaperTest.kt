/*
 * Robolectric tests of the wallpaper search screen and its detail screen, both fed by the image
 * server in TestWorld. The search helper starts WallPaperMainActivity with a name and waits for
 * its dialog to close. The waitFor helper advances both the main looper and TestWorld until a
 * condition holds. The tests cover the first page of 50 results and the more button, the links
 * that open the detail screen, and setting the wallpaper. They also cover saving a PNG only after
 * the storage permission answer for request code 102, and show that an image that failed to load
 * leads to no action.
 */
package com.garbetra.girlsinger.worldcup.wallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.util.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    /** Lets posted delays pass and server answers arrive until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // The loop runs at most 100 rounds of 100 ms each. If done never holds, the method just
        // returns and the next assertion reports the failure.
        repeat(100) {
            if (done()) return
            // Both clocks are advanced because delays posted on the main looper and the server's
            // answers make progress separately. Idling only one of them could stall the other.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            TestWorld.idle(100)
        }
    }

    /**
     * The screen counts as ready once the latest dialog is hidden. While no dialog exists yet, the
     * check is null == false, so the wait goes on.
     */
    private fun search(name: String) = Robolectric.buildActivity(WallPaperMainActivity::class.java,
            Intent().putExtra("GAME_INFO_NAME", name)).setup().get().also { waitFor { ShadowDialog.getLatestDialog()?.isShowing == false } }

    @Test
    fun searchShowsTheCatalogueImagesPagesOnAndOpensTheDetail() {
        // There are 51 matches, one more than the 50 the first page shows, so the more button has
        // exactly one result to add.
        for (i in 1..51) TestWorld.naver.addImage("온새미로 $i", 300, 500)
        val activity = search("온새미로")
        val grid = activity.findViewById<GridView>(R.id.gridView1)
        assertEquals(50, grid.adapter.count)
        // Thumbnails load asynchronously, and until the first one arrives its drawable is not a
        // BitmapDrawable.
        waitFor { (grid.getChildAt(0) as ImageView).drawable is BitmapDrawable }
        val thumb = (grid.getChildAt(0) as ImageView).drawable as BitmapDrawable
        // The source images are 300 wide, so a width of 75 shows each thumbnail is scaled to a
        // quarter.
        assertEquals(75, thumb.bitmap.width)

        activity.findViewById<Button>(R.id.wallpaper_more).performClick()
        waitFor { grid.adapter.count > 50 }
        assertEquals(51, grid.adapter.count)

        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The image number is read from the link so that position 50 can be checked against it.
        // For example, if the first link is 3, position 50 must end in /image/53.png, so order is
        // kept across pages.
        val first = Regex("http://127\\.0\\.0\\.1:\\d+/image/(\\d+)\\.png").matchEntire(detail.getStringExtra("link")!!)!!.groupValues[1].toInt()
        grid.performItemClick(null, 50, 0)
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("link")!!.endsWith("/image/${first + 50}.png"))
    }

    @Test
    fun noMatchLeavesTheGridEmpty() {
        assertEquals(0, search("없는이름xyz").findViewById<GridView>(R.id.gridView1).adapter.count)
    }

    @Test
    fun detailSetsTheWallpaperSavesAPngAfterThePermissionAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The property holds the server's base URL ending in a slash. Image 0 is the picture the
        // width checks below expect to be 480 wide.
        val link = System.getProperty("naver.search.server") + "image/0.png"
        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("link", link)).setup().get()
        val image = activity.findViewById<ImageView>(R.id.imageView1)
        waitFor { image.drawable is BitmapDrawable }
        assertEquals(480, (image.drawable as BitmapDrawable).bitmap.width)

        // button1 sets the system wallpaper. Success shows as the wallpaper_registered toast and a
        // 480-wide bitmap under FLAG_SYSTEM.
        activity.findViewById<Button>(ResourceIds.ViewIds.button1).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.wallpaper_registered), ShadowToast.getTextOfLatestToast())
        val wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(480, wallpaper!!.width)

        val dir = File(FileUtil.getStoragePath())
        // The save folder is emptied so that the later size and single() checks see only what this
        // test writes.
        dir.listFiles()!!.forEach { it.delete() }
        activity.findViewById<Button>(ResourceIds.ViewIds.button2).performClick()
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        // Without the permission, button2 only asks for it, with request code 102, and writes
        // nothing.
        assertEquals(0, dir.listFiles()!!.size)
        assertEquals(102, shadowOf(activity).lastRequestedPermission.requestCode)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Granting the permission in the shadow and then calling the callback by hand plays the
        // system's answer. The pending save then writes one full 480-wide PNG.
        activity.onRequestPermissionsResult(102, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { dir.listFiles()!!.isNotEmpty() }
        val png = dir.listFiles()!!.single()
        assertTrue(png.name.endsWith(".png"))
        assertEquals(480, android.graphics.BitmapFactory.decodeFile(png.path).width)

        // button3 closes the detail screen.
        activity.findViewById<Button>(ResourceIds.ViewIds.button3).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anImageThatDidNotLoadSetsAndSavesNothing() {
        // Storage and permission are ready from the start, so the lack of output below comes from
        // the image alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(FileUtil.getStoragePath())
        dir.listFiles()!!.forEach { it.delete() }
        val link = System.getProperty("naver.search.server") + "image/9999.png"
        // Image loads run through AsyncTask. Pausing its executor keeps image 9999 loading until
        // runAll, so the first round of taps happens mid-load.
        val loads = PausedExecutorService().also { ShadowPausedAsyncTask.overrideExecutor(it) }
        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("link", link)).setup().get()
        repeat(2) { // while loading (the placeholder), then after it failed (no bitmap)
            listOf(ResourceIds.ViewIds.button1, ResourceIds.ViewIds.button2).forEach { activity.findViewById<Button>(it).performClick() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            loads.runAll()
        }
        // Neither round, during or after loading, shows a toast, sets a wallpaper or writes a
        // file.
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(0, dir.listFiles()!!.size)
    }
}
