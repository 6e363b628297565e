/*
 * Tests PostDetailActivity's comments for post p1, using the Firebase test database reset before
 * each test. Comments are written under post-comments/p1, the screen is opened with p1's key, and
 * the rows of its comment list are read top first. The tests cover three things: the newest ten
 * comments, then all of them after a refresh while older rows stay when a new one arrives; author
 * photos loaded from Storage; and posting by a signed-in user.
 */
package com.garbetra.girlsinger.worldcup.post

import com.garbetra.girlsinger.worldcup.TestWorld.waitFor
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.activity.PostDetailActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentsTest {
    @Before
    fun setUp() {
        // Empties the database and signs out, so each test sees only the records it writes.
        FirebaseDatabase.reset()
        FirebaseAuth.getInstance().signOut()
    }

    /** Comments by u1, who (as every signed-in user) has a users/ record. */
    private fun addComments(count: Int) {
        // The user record is written only when absent, so a photoUrl set before this call survives
        // it.
        if (read("users/u1") == null) db().child("users/u1").setValue(mapOf("username" to "kim"))
        // push() gives each comment a new key. Timestamps 1001, 1002 and so on make c1 the oldest
        // and the last in the list.
        for (i in 1..count) db().child("post-comments/p1").push()
            .setValue(mapOf("uid" to "u1", "author" to "kim", "text" to "c$i", "timestamp" to 1000L + i))
    }

    private fun open(): PostDetailActivity {
        // The post key extra tells the screen whose comments to load.
        val intent = Intent().putExtra(PostDetailActivity.postKeyExtra, "p1")
        return Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get().also { TestWorld.idle() }
    }

    /** The comment texts, top first (newest at the top). */
    private fun texts(activity: PostDetailActivity) =
        rows(activity.findViewById(R.id.recycler_comments)).map { it.findViewById<TextView>(R.id.comment_body).text.toString() }

    @Test
    fun twelveCommentsShowTenThenAllAfterTheSwipe() {
        addComments(12)
        val activity = open()
        // Of twelve comments, ten show, from c12 down to c3.
        assertEquals((12 downTo 3).map { "c$it" }, texts(activity))
        // Setting isRefreshing starts the refresh that loads the older comments; after idling, all
        // twelve show.
        activity.findViewById<SwipyRefreshLayout>(R.id.swifeRefresh).isRefreshing = true
        TestWorld.idle()
        assertEquals((12 downTo 1).map { "c$it" }, texts(activity))
        // The newest-10 query now drops c3, which still exists and stays in the list.
        db().child("post-comments/p1").push().setValue(mapOf("uid" to "u1", "author" to "kim", "text" to "c13", "timestamp" to 1013L))
        TestWorld.idle()
        assertEquals((13 downTo 1).map { "c$it" }, texts(activity))
    }

    @Test
    fun theAuthorPhotoLoadsAndAnAuthorWithoutOneShowsNone() {
        // Writes a red 20x20 PNG under the Storage root so that its download URL resolves to a
        // real file.
        val face = File(FirebaseStorage.ROOT, "faces/u1.png").apply { parentFile!!.mkdirs() }
        face.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val url = FirebaseStorage.getInstance().reference.child("faces/u1.png").downloadUrl.result.toString()
        // u2 has a user record without photoUrl, and its comment has the oldest timestamp, so with
        // ten newer comments it falls outside the first ten rows.
        db().child("users/u2").setValue(mapOf("username" to "lee"))
        db().child("post-comments/p1").push().setValue(mapOf("uid" to "u2", "author" to "lee", "text" to "old", "timestamp" to 1000L))
        db().child("users/u1").setValue(mapOf("username" to "kim", "photoUrl" to url))
        addComments(10)
        val activity = open()
        val photos = { rows(activity.findViewById(R.id.recycler_comments)).map { it.findViewById<ImageView>(R.id.comment_photo).drawable } }
        // Waits until every shown row's photo has a red center pixel, meaning each one loaded from
        // the Storage file.
        waitFor { photos().all { (it as? BitmapDrawable)?.bitmap?.let { b -> b.getPixel(b.width / 2, b.height / 2) } == Color.RED } }
        activity.findViewById<SwipyRefreshLayout>(R.id.swifeRefresh).isRefreshing = true
        TestWorld.idle()
        // After the refresh, index 10, the eleventh row, is u2's old comment; its author has no
        // photo, so the drawable is null.
        assertNull(photos()[10])
    }

    @Test
    fun aCommentIsRequiredAndShowsAtOnce() {
        // Posting needs a signed-in user who also has a users/ record.
        val uid = signIn()
        db().child("users/$uid").setValue(mapOf("username" to "lee"))
        addComments(2)
        val activity = open()
        val field = activity.findViewById<EditText>(R.id.field_comment_text)
        // An empty field is refused with the field error "Required".
        activity.findViewById<View>(R.id.button_post_comment).performClick()
        assertEquals("Required", field.error.toString())
        field.setText("hello")
        activity.findViewById<View>(R.id.button_post_comment).performClick()
        TestWorld.idle()
        // The new comment shows at the top right away under its author's username, and the field
        // is cleared.
        assertEquals(listOf("hello", "c2", "c1"), texts(activity))
        assertEquals("", field.text.toString())
        val top = rows(activity.findViewById(R.id.recycler_comments)).first()
        assertEquals("lee", top.findViewById<TextView>(R.id.comment_author).text.toString())
        // The stored copy carries the signed-in uid and a timestamp within the last minute.
        val stored = (read("post-comments/p1") as Map<*, *>).values.map { it as Map<*, *> }.single { it["text"] == "hello" }
        assertEquals(uid, stored["uid"])
        assertTrue(System.currentTimeMillis() - (stored["timestamp"] as Long) < 60_000)
    }
}
