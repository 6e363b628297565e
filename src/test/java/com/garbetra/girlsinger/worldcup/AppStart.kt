/*
 * Seeds the database, takes SignInActivity through its lifecycle, waits for server answers and
 * then draws the decor view into a bitmap in native graphics mode. The output goes to the folder
 * named by the start.out property, target/start by default, and both file paths are printed.
 */
package com.garbetra.girlsinger.worldcup

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.garbetra.girlsinger.worldcup.auth.SignInActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the stand-in servers, launches the sign-in screen and
 * writes a PNG of it and its view tree. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        TestWorld.seedDatabase()
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        TestWorld.idle()
        val root = activity.window.decorView
        // createBitmap throws on a zero width or height, so this relies on setup having laid the
        // window out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        val png = File(out, "screen.png")
        // PNG is lossless, so the quality value 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val tree = File(out, "views.txt")
        tree.writeText(StringBuilder().also { dump(root, 0, it) }.toString())
        println("screenshot: ${png.absolutePath}")
        println("view tree: ${tree.absolutePath}")
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        // Looks up only positive ids; names that fail to resolve leave id null instead of
        // throwing.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Views that are not TextViews, or have null text, add nothing; other text is added in
        // quotes.
        val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
        // A TextView at depth 2 with id title and text Hi writes four spaces, then
        // android.widget.TextView #title "Hi", plus " (hidden)" when the view is not visible.
        out.append("  ".repeat(depth)).append(view.javaClass.name).append(id?.let { " #$it" } ?: "")
            .append(text).append(if (view.visibility == View.VISIBLE) "" else " (hidden)").append('\n')
        // Goes depth-first through children in index order, adding two spaces per level.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }
}
