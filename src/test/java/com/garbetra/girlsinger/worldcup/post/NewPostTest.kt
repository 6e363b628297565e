/*
 * Tests NewPostActivity, which posts a body text with a cropped picture for entry 3 of
 * today_in_boyfriend. pickAndCrop answers the screen's pick request with an 80x60 PNG, runs the
 * crop screen the activity then starts, and passes its result back, so the activity holds a
 * picture before submit taps the button. A complete post costs 100 hearts and adds 100 to
 * levelScore. It is written under posts and user-posts with one key, and its picture is stored in
 * Storage. The second test checks each refusal and confirms that nothing is written or spent.
 */
package com.garbetra.girlsinger.worldcup.post

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.activity.NewPostActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewPostTest {
    @Before
    fun setUp() {
        FirebaseDatabase.reset()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Builds the screen from postScreenIntent and types the body after setup.
     */
    private fun open(body: String) = Robolectric.buildActivity(NewPostActivity::class.java, postScreenIntent()).setup().get()
        .also { it.findViewById<EditText>(R.id.field_body).setText(body) }

    /** Picks a 80x60 picture and crops it on the crop screen. */
    private fun pickAndCrop(activity: NewPostActivity) {
        activity.findViewById<View>(R.id.field_image).performClick()
        // The image field asks for a picture with ACTION_GET_CONTENT, which the test answers with
        // a file URI.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = File(activity.cacheDir, "pick.png")
        picture.outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Receiving the picture makes the screen start the crop screen for a result. The test runs
        // that screen, taps its OK button and hands the resulting code and intent back.
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop).setup().get()
        cropper.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    private fun submit(activity: NewPostActivity) {
        activity.findViewById<View>(R.id.fab_submit_post).performClick()
        TestWorld.idle()
    }

    @Test
    fun aPostWithAnImageIsListedAndCostsAHundredHearts() {
        val uid = signIn()
        giveUser(uid, 150)
        val activity = open("my star")
        pickAndCrop(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tutorialRelativeLayout).visibility)
        // After the crop, the result image is 60 wide and the tutorial layout is hidden.
        assertEquals(60, activity.findViewById<ImageView>(R.id.result_image).drawable.intrinsicWidth)
        submit(activity)
        assertTrue(activity.isFinishing)
        val user = read("users/$uid") as Map<*, *>
        // 150 hearts minus the cost of 100 leaves 50, and levelScore goes from 0 to 100.
        assertEquals(50L, user["hart"])
        assertEquals(100L, user["levelScore"])
        // Exactly one post key exists under entry 3, and the same post map sits under that key in
        // the user's user-posts copy.
        val (key, post) = (read("posts/today_in_boyfriend/3") as Map<*, *>).entries.single()
        assertEquals(post, read("user-posts/$uid/today_in_boyfriend/3/$key"))
        assertEquals("my star", (post as Map<*, *>)["body"])
        assertTrue((post["timestamp"] as Long) > 0)
        // starImagePath is a URL whose path names a file under the Storage root.
        val stored = File(FirebaseStorage.ROOT, Uri.parse(post["starImagePath"] as String).path!!)
        assertTrue(stored.isFile)

        // A freshly opened list screen shows this post as its only row.
        val list = Robolectric.buildActivity(PostMainActivity::class.java, postScreenIntent()).setup().get()
        TestWorld.idle()
        assertEquals("my star", rows(list.findViewById(R.id.messages_list)).single().findViewById<TextView>(R.id.post_body).text.toString())
    }

    @Test
    fun eachMissingPieceIsRefused() {
        val uid = signIn()
        var activity = open("")
        submit(activity)
        // An empty body gets a field error and no toast.
        assertEquals("내용을 입력해주세요.", activity.findViewById<EditText>(R.id.field_body).error.toString())
        assertNull(ShadowToast.getLatestToast())

        activity = open("my star")
        // With a body but no users/ record yet, the user fetch fails with a toast.
        submit(activity)
        assertEquals("Error: could not fetch user.", ShadowToast.getTextOfLatestToast())

        // 99 hearts, one short of the cost, is refused even with a picture.
        giveUser(uid, 99)
        pickAndCrop(activity)
        submit(activity)
        assertEquals("하트가 부족합니다.", ShadowToast.getTextOfLatestToast())

        // With enough hearts but no picture, the submit is refused and the screen stays open. No
        // posts node exists, and the balance is still 150.
        giveUser(uid, 150)
        activity = open("my star")
        submit(activity)
        assertEquals("이미지를 등록하세요", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(read("posts"))
        assertEquals(150L, (read("users/$uid") as Map<*, *>)["hart"])
    }
}
