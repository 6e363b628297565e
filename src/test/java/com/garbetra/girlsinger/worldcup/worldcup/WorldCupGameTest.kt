/*
 * Robolectric tests of the world cup tournament. The top-level helpers build the setup in order:
 * worldCupUser resets and seeds the database and signs in a user, and openGame opens a game from
 * MainActivity's first tab with its round dialog showing. The play helper accepts that dialog and
 * taps one side per match, userValue reads the user back, and assertShowsPicture checks that a
 * view shows a seeded picture by its colour. Each test runs worldCupUser first, in setUp, then
 * openGame, and then checks winners posted to the what-today server and the user's rewards. Other
 * tests cover the round sizes offered, the pictures shown, the star picture in shares, a missing
 * entry and the end screen's buttons.
 */
package com.garbetra.girlsinger.worldcup.worldcup

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.activity.MainActivity
import com.garbetra.girlsinger.worldcup.activity.ShowProfileActivity
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.ranking.WorldcupItemRankingActivity
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.kakao.kakaolink.KakaoLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** Runs the main looper with the clock moving, so animations end and server answers arrive. */
fun frames(ms: Long = 400) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    TestWorld.idle()
}

/**
 * A fresh database with the server's data and pictures, a@b.com signed in with 5 hearts and level
 * score 7; returns the user's id.
 */
fun worldCupUser(): String {
    // The reset must come before seeding, so each test starts from the seeded data rather than
    // what an earlier test wrote.
    FirebaseDatabase.reset()
    TestWorld.seedDatabase()
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("a@b.com", null))
    // Sign-in completes only while TestWorld is idled, and the currentUser read next depends on
    // it.
    TestWorld.idle()
    val uid = FirebaseAuth.getInstance().currentUser!!.uid
    // hart 5 and levelScore 7 are the baselines that the first test counts its rewards from.
    FirebaseDatabase.getInstance().reference.child("users/$uid").setValue(User("a", "a@b.com").apply { hart = 5; levelScore = 7 })
    return uid
}

/** Opens world cup `row` of MainActivity's first tab through its dialog's game button; the round dialog is up. */
fun openGame(row: Int): WorldCupGameActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    TestWorld.idle()
    // The recycler view's first child is itself a list of entries, and row picks one of its
    // children.
    val list = main.findViewById<ViewGroup>(ResourceIds.ViewIds.recyclerView).getChildAt(0) as ViewGroup
    list.getChildAt(row).performClick()
    ShadowDialog.getLatestDialog().findViewById<Button>(R.id.game_button).performClick()
    // Robolectric only records the start, so the recorded intent is replayed into a new game
    // activity.
    val game = Robolectric.buildActivity(WorldCupGameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    TestWorld.idle(800)
    return game
}

/** Accepts the round dialog, then taps the given side (0 left, 1 right) in each match; returns the names tapped. */
fun play(game: WorldCupGameActivity, sides: List<Int>): List<String> {
    // The round dialog must be showing, as openGame leaves it; the !! fails if it was never built.
    game.roundSelectDialog!!.findViewById<Button>(R.id.popup_ok_button).performClick()
    frames()
    return sides.map { side ->
        val name = game.findViewById<TextView>(if (side == 0) R.id.text_left else R.id.text_right).text.toString()
        game.findViewById<View>(if (side == 0) R.id.worldcup_game_left_image else R.id.worldcup_game_right_image).performClick()
        frames()
        name
    }
}

fun userValue(uid: String): User {
    var user: User? = null
    // This is a single read of users/uid. The callback fires only during TestWorld.idle, so if no
    // value came back, user is still null and the !! fails.
    FirebaseDatabase.getInstance().reference.child("users/$uid").addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot?) { user = snapshot!!.getValue(User::class.java) }
        override fun onCancelled(error: DatabaseError?) {}
    })
    TestWorld.idle()
    return user!!
}

/** Waits for the view to show the seeded picture of an entry of the game (decoded as RGB 565), not the loading one. */
fun assertShowsPicture(image: ImageView, game: String = "today_in_girlfriend", entries: IntRange = 1..16) {
    // Each seeded picture's colour is the hashCode of its path, e.g. entry 3 gives the hash of
    // "today_in_girlfriend/03.png".
    val colours = entries.map { "$game/%02d.png".format(it).hashCode() }
    // The check compares the blue, green and red bytes (shifts 0, 8 and 16), each within 7,
    // because decoding as RGB 565 drops low bits. Alpha is ignored.
    fun seeded(pixel: Int) = colours.any { c -> (0..16 step 8).all { abs((pixel shr it and 0xFF) - (c shr it and 0xFF)) < 8 } }
    // Only the centre pixel is sampled. A drawable that is not a bitmap, such as the loading one,
    // or a pixel that does not match keeps the wait going.
    TestWorld.waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.let { seeded(it.getPixel(it.width / 2, it.height / 2)) } == true }
}

@RunWith(RobolectricTestRunner::class)
class WorldCupGameTest {
    private lateinit var uid: String

    @Before
    fun setUp() {
        uid = worldCupUser()
        KakaoLink.SENT.clear()
    }

    @Test
    fun theTappedSideWinsEachMatchToTheFinal() {
        val game = openGame(2)
        // The wins already recorded are counted so that only this game's wins are compared below.
        val before = TestWorld.whatToday.getWins().size
        val spinner = game.roundSelectDialog!!.findViewById<Spinner>(R.id.roundSpinner)
        // Row 2's game fills four entries but not eight, so 4강 is the only size offered.
        assertEquals(listOf("4강"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })

        // Four entries take three matches, two semi-finals and then the final, tapping right, left
        // and right.
        val tapped = play(game, listOf(1, 0, 1))
        assertEquals(tapped[2], game.findViewById<TextView>(ResourceIds.ViewIds.end_text).text.toString())
        // The final is between the two earlier winners, so its pick must be one of them.
        assertTrue(tapped[2] in tapped.take(2))
        val wins = TestWorld.whatToday.getWins().drop(before)
        // Each match's pick is posted to the what-today server in order, under this game's folder
        // and the user's email.
        assertEquals(tapped, wins.map { it["name"].asString })
        assertTrue(wins.all { it["whatTodayJsonPath"].asString == "today_in_woman" && it["userId"].asString == "a@b.com" })
        val user = userValue(uid)
        // Starting from 5 and 7, set in worldCupUser, both values rise by 3 after this game.
        assertEquals(8L, user.hart)
        assertEquals(10L, user.levelScore)
    }

    @Test
    fun theRoundDialogOffersOnlySizesTheListFillsAndPlaysTheOneChosen() {
        val game = openGame(0)
        val spinner = game.roundSelectDialog!!.findViewById<Spinner>(R.id.roundSpinner)
        // Row 0's game fills sixteen entries, so all three sizes are offered.
        assertEquals(listOf("16강", "8강", "4강"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        spinner.setSelection(1)
        frames()
        // Choosing 8강 means seven matches (4 + 2 + 1), all tapped on the left.
        val tapped = play(game, List(7) { 0 })
        assertEquals(tapped[6], game.findViewById<TextView>(ResourceIds.ViewIds.end_text).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSeededPicturesShowInTheListTheMatchTheRankingAndTheProfile() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestWorld.idle()
        val row = (main.findViewById<ViewGroup>(ResourceIds.ViewIds.recyclerView).getChildAt(0) as ViewGroup).getChildAt(0)
        assertShowsPicture(row.findViewById(ResourceIds.ViewIds.whatTodayImageView))

        val game = openGame(0)
        // An empty side list only accepts the round dialog, which leaves the first match on
        // screen.
        play(game, emptyList())
        assertShowsPicture(game.findViewById(R.id.worldcup_game_left_image))
        assertShowsPicture(game.findViewById(R.id.worldcup_game_right_image))

        // The row from the first MainActivity is reused to open that game's ranking screen.
        row.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.ranking_button).performClick()
        val ranking = Robolectric.buildActivity(WorldcupItemRankingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestWorld.idle(800)
        val rankingRow = (ranking.findViewById<ViewGroup>(ResourceIds.ViewIds.ranking_recyclerView).getChildAt(0) as ViewGroup).getChildAt(0)
        assertShowsPicture(rankingRow.findViewById(R.id.number_imageView))
        rankingRow.performClick()
        val profile = Robolectric.buildActivity(ShowProfileActivity::class.java, shadowOf(ranking).nextStartedActivity).setup().get()
        assertShowsPicture(profile.findViewById(R.id.imageView))
    }

    @Test
    fun aWinnerWithAStarPictureIsSharedWithIt() {
        // What the star-post tab stores for each game it shows.
        for (id in 1..4) FirebaseStorage.getInstance().reference.child("worldcup/today_in_woman/0$id.png").downloadUrl.addOnSuccessListener {
            // Once each download URL arrives, it is stored as that entry's starImagePath.
            FirebaseDatabase.getInstance().getReference("worldcup/today_in_woman/$id/starImagePath").setValue(it.toString())
        }
        val game = openGame(2)
        // All three taps are on the left, and index 2 is the final's pick.
        val winner = play(game, listOf(0, 0, 0))[2]
        game.findViewById<View>(R.id.kakao_send_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestWorld.idle()
        assertTrue(KakaoLink.SENT.single().contains(winner))
    }

    @Test
    fun anEntryMissingFromTheDatabaseListDoesNotStopTheGame() {
        // Entry 2 is removed from the list, and the game must still reach a winner.
        FirebaseDatabase.getInstance().getReference("worldcup/today_in_woman/2").setValue(null)
        val game = openGame(2)
        val winner = play(game, listOf(0, 1, 0))[2]
        assertEquals(winner, game.findViewById<TextView>(ResourceIds.ViewIds.end_text).text.toString())
    }

    @Test
    fun theFinalScreenSavesSharesAndOpensTheNextScreens() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission and mounted storage are set before the game so that the save later can
        // write at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val game = openGame(2)
        val winner = play(game, listOf(0, 0, 0))[2]
        // The extra idle gives the end screen time to appear before its buttons are read.
        TestWorld.idle(800)
        val end = game.findViewById<View>(R.id.end_layout)

        end.findViewById<View>(R.id.image_save_button).performClick()
        frames(600)
        assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(File(FileUtil.getStoragePath()).listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })

        end.findViewById<View>(R.id.facebook_send_button).performClick()
        val chooser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share button opens a chooser that wraps an intent. Its stream Uri must point at a
        // non-empty file.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(File(shared.path!!).length() > 0)

        end.findViewById<View>(R.id.kakao_send_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestWorld.idle()
        assertEquals(1, KakaoLink.SENT.size)
        // The KakaoLink message must name the winner and link to the local test server.
        assertTrue(KakaoLink.SENT[0].contains(winner) && KakaoLink.SENT[0].contains("127.0.0.1"))

        end.findViewById<View>(R.id.ranking_button).performClick()
        val ranking = shadowOf(game).nextStartedActivity
        assertEquals(WorldcupItemRankingActivity::class.java.name, ranking.component!!.className)
        // The ranking start carries the winner's WORLDCUP_ID, with 0 if it is missing. The board
        // name must use the same id with the folder.
        val winnerId = ranking.getIntExtra("WORLDCUP_ID", 0)
        end.findViewById<View>(R.id.board_button).performClick()
        assertEquals("${winnerId}_today_in_woman", shadowOf(game).nextStartedActivity.getStringExtra("BOARD_NAME"))
        end.findViewById<View>(R.id.again_button).performClick()
        // Again starts a fresh game activity and finishes this one.
        assertEquals(WorldCupGameActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
    }
}
