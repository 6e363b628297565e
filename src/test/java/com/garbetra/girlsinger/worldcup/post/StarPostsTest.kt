/*
 * Holds the helpers shared by the post tests and tests PostMainActivity's heart and comment
 * actions. rows reads a list's shown items, db and read reach the Firebase test database, signIn
 * signs in with a Google credential and returns the uid, and giveUser writes a users/ record with
 * a heart balance. postScreenIntent carries entry 3 of today_in_boyfriend. The tests cover the
 * game picker leading to the post list, hearts moving from the user into both copies of a post, a
 * row rebound to another post, and refusals for a signed-out user.
 */
package com.garbetra.girlsinger.worldcup.post

import com.garbetra.girlsinger.worldcup.TestWorld.waitFor
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.account.HartDialog
import com.garbetra.girlsinger.worldcup.activity.PostDetailActivity
import com.garbetra.girlsinger.worldcup.fragment.WhatTodayPostFragment
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.*
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.WhatTodayServer
import java.io.File

/** The rows a RecyclerView stand-in shows, top first. */
fun rows(list: View) = ((list as ViewGroup).getChildAt(0) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

/**
 * Calls getInstance on every use rather than keeping a reference.
 */
fun db() = FirebaseDatabase.getInstance().reference

/**
 * Reads one value by registering a single-value listener and idling with no delay. It returns null
 * if nothing is stored at the path, if the listener has not fired by then, or if the read is
 * cancelled.
 */
fun read(path: String): Any? {
    var value: Any? = null
    db().child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
        override fun onCancelled(error: DatabaseError) {}
    })
    TestWorld.idle(0)
    return value
}

fun signIn(): String {
    // Signs in with a credential that has an email and no access token, then idles 50 so that
    // currentUser is set before it is read.
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("a@b.com", null))
    TestWorld.idle(50)
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/**
 * Replaces the whole users/uid record, so username, hart and levelScore are reset together.
 */
fun giveUser(uid: String, hart: Long) = db().child("users/$uid").setValue(mapOf("username" to "a", "hart" to hart, "levelScore" to 0L))

/**
 * Extras the post screens read: the JSON path, the WorldcupItem of entry 3, and its
 * WhatTodayGameInfo.
 */
fun postScreenIntent(): Intent = Intent().putExtra("INFO", "today_in_boyfriend")
    .putExtra("WORLDCUP_ITEM", WorldcupItem("3", "든솔", "", "", ""))
    .putExtra("GAME_INFO", WhatTodayGameInfo().apply { id = 3; name = "든솔"; imagePath = "today_in_boyfriend/03.png" })

@RunWith(RobolectricTestRunner::class)
class StarPostsTest {
    @Before
    fun setUp() {
        // Retrofit answers on the main thread, as on a phone, only when it sees Android's VM name.
        TestWorld.whatToday
        // Each test starts with an emptied database and no signed-in user.
        FirebaseDatabase.reset()
        FirebaseAuth.getInstance().signOut()
    }

    // Kept so that a test can reach the same activity later and destroy it.
    private lateinit var screen: ActivityController<PostMainActivity>

    /** PostMainActivity with the one post p1 (5 hearts), and that post's row. */
    private fun openPosts(): Pair<PostMainActivity, View> {
        val post = mapOf("uid" to "author", "author" to "kim", "body" to "hello", "hartCount" to 5L)
        // updateChildren writes both copies in one call, so the list copy and the user-posts copy
        // start out equal.
        db().updateChildren(mapOf("posts/today_in_boyfriend/3/p1" to post, "user-posts/author/today_in_boyfriend/3/p1" to post))
        screen = Robolectric.buildActivity(PostMainActivity::class.java, postScreenIntent()).setup()
        val activity = screen.get()
        TestWorld.idle()
        // The list must show exactly one row, for p1.
        return activity to rows(activity.findViewById(R.id.messages_list)).single()
    }

    // Opens the heart dialog from the row, taps the given amount buttons in order, taps OK and
    // idles. It returns the dialog so the test can read its fields or check whether it still
    // shows.
    private fun giveHearts(row: View, vararg steps: Int): HartDialog {
        row.findViewById<View>(R.id.hart_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as HartDialog
        for (b in steps) dialog.findViewById<View>(b).performClick()
        dialog.findViewById<View>(R.id.ok_button).performClick()
        TestWorld.idle()
        return dialog
    }

    // Returns the user's hart and levelScore, then hartCount of the posts copy and of the
    // user-posts copy. Every path must hold a map, or the cast fails.
    private fun state(uid: String) = listOf("users/$uid", "posts/today_in_boyfriend/3/p1", "user-posts/author/today_in_boyfriend/3/p1")
        .map { read(it) as Map<*, *> }.let { listOf(it[0]["hart"], it[0]["levelScore"], it[1]["hartCount"], it[2]["hartCount"]) }

    @Test
    fun aGamePickOpensItsPosts() {
        // With the seeded games, the fragment lists 16; the spinner's second entry narrows the
        // list to 8, and the query narrows it to one row.
        TestWorld.seedDatabase()
        signIn()
        // A plain FragmentActivity hosts the fragment in its content view.
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, WhatTodayPostFragment()).commit()
        val list = main.findViewById<View>(R.id.recyclerView)
        waitFor { rows(list).size == 16 }
        main.findViewById<Spinner>(R.id.worldcupSpinner).setSelection(1)
        waitFor { rows(list).size == 8 }
        main.findViewById<SearchView>(R.id.searchView).setQuery("든", false)
        rows(list).single().also { assertEquals("든솔", it.findViewById<TextView>(R.id.commentItemTextView).text.toString()) }.performClick()
        TestWorld.idle()
        // Tapping the row starts PostMainActivity with the JSON path, entry id 3 and the entry's
        // game info.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PostMainActivity::class.java.name, intent.component!!.className)
        assertEquals("today_in_boyfriend", intent.getStringExtra("INFO"))
        assertEquals("3", (intent.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem).id)
        assertEquals("든솔", (intent.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo).name)
    }

    @Test
    fun heartsMoveFromTheUserIntoBothCopies() {
        val uid = signIn()
        giveUser(uid, 150)
        val row = openPosts().second
        // Three +10 taps make 30. The user goes from 150 to 120, levelScore from 0 to 30, and both
        // post copies from 5 to 35.
        val dialog = giveHearts(row, R.id.hart10Button, R.id.hart10Button, R.id.hart10Button)
        // The dialog's balance text reads 150, the balance the user had before giving.
        assertEquals("150", dialog.findViewById<TextView>(R.id.hart_count_textView).text.toString())
        assertEquals("30", dialog.hartEditText.text.toString())
        assertEquals(listOf(120L, 30L, 35L, 35L), state(uid))
        assertEquals("35", row.findViewById<TextView>(R.id.post_num_harts).text.toString())

        // 200 is more than the 120 left: the dialog stays open, a toast shows and no value
        // changes.
        assertTrue(giveHearts(row, R.id.hart100Button, R.id.hart100Button).isShowing)
        assertEquals("하트가 부족합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(120L, 30L, 35L, 35L), state(uid))

        // Spent elsewhere; the screen still holds 120 when OK is tapped, the stored 10 refuses it.
        db().child("users/$uid/hart").setValue(10L)
        giveHearts(row, R.id.hart100Button)
        // The 100 is refused, and only the balance written directly is different.
        assertEquals(listOf(10L, 30L, 35L, 35L), state(uid))
    }

    @Test
    fun aRowShowsOnlyThePostItIsBoundTo() {
        giveUser(signIn(), 150)
        val row = openPosts().second
        // Puts a picture file for p1 in Storage and sets its URL on the post, so the row loads a
        // picture.
        File(FirebaseStorage.ROOT, "posts/p1.png").apply { parentFile!!.mkdirs() }.writeBytes(WhatTodayServer.picture("p1"))
        db().child("posts/today_in_boyfriend/3/p1/starImagePath").setValue(FirebaseStorage.getInstance().reference.child("posts/p1.png").downloadUrl.result.toString())
        waitFor { row.findViewById<ImageView>(R.id.post_image).drawable != null }
        // p2 has fewer hearts, so it comes first in the ascending query and takes over p1's row.
        db().child("posts/today_in_boyfriend/3/p2").setValue(mapOf("uid" to "author", "author" to "lee", "body" to "bye", "hartCount" to 1L))
        TestWorld.idle()
        db().child("post-comments/p1/c1").setValue(mapOf("text" to "hi"))
        TestWorld.idle()
        // The row now shows p2: its body, no picture, and a comment count of 0 even though p1 has
        // a comment.
        assertEquals("bye", row.findViewById<TextView>(R.id.post_body).text.toString())
        assertNull(row.findViewById<ImageView>(R.id.post_image).drawable)
        assertEquals("0", row.findViewById<TextView>(R.id.post_num_comments).text.toString())

        // p1 now sits in the first row, and that row shows p1's one comment.
        val p1Row = rows(screen.get().findViewById(R.id.messages_list)).first()
        assertEquals("1", p1Row.findViewById<TextView>(R.id.post_num_comments).text.toString())
        // After the screen is destroyed, a further comment on p1 no longer reaches the row, so its
        // count stays at 1.
        screen.destroy()
        db().child("post-comments/p1/c2").setValue(mapOf("text" to "again"))
        TestWorld.idle()
        assertEquals("1", p1Row.findViewById<TextView>(R.id.post_num_comments).text.toString())
    }

    @Test
    fun commentOpensTheDetailAndReportToasts() {
        giveUser(signIn(), 150)
        val (activity, row) = openPosts()
        // The comment button opens the detail screen with post key p1; the report button only
        // shows a toast.
        row.findViewById<View>(R.id.comment_button).performClick()
        assertEquals("p1", shadowOf(activity).nextStartedActivity.getStringExtra(PostDetailActivity.postKeyExtra))
        row.findViewById<View>(R.id.report_button).performClick()
        assertEquals("준비중입니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSignedOutUserIsRefused() {
        // There is no sign-in here, so both buttons show the same refusal toast and open neither a
        // dialog nor a screen.
        val (activity, row) = openPosts()
        for (id in listOf(R.id.hart_button, R.id.comment_button)) {
            row.findViewById<View>(id).performClick()
            assertEquals("익명 로그인은 일부 기능이 안됩니다.", ShadowToast.getTextOfLatestToast())
        }
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
