/*
 * Tests WorldcupItemRankingActivity, which ranks a game's entries by a score of 10 per win and
 * offers period and date filters plus links to each entry's profile and board. Before the screen
 * opens, wins come from games played through the worldcup test helpers or from uploads made
 * directly with the backup API. open builds the screen and idles 800 before rows are read. shown
 * reads each row as rank, name and score text joined by "|", so ranks, names and totals are
 * compared as strings. The tests cover tied ranks, the board button's target, a database entry
 * that is missing, a game with no entries, and a reused row whose picture arrives late.
 */
package com.garbetra.girlsinger.worldcup.ranking

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds.ViewIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.activity.ShowProfileActivity
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.SendWorldcupItem
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.model.WorldcupItemWithRank
import com.garbetra.girlsinger.worldcup.ranking2.RankingAdapter
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.garbetra.girlsinger.worldcup.worldcup.assertShowsPicture
import com.garbetra.girlsinger.worldcup.worldcup.frames
import com.garbetra.girlsinger.worldcup.worldcup.openGame
import com.garbetra.girlsinger.worldcup.worldcup.play
import com.garbetra.girlsinger.worldcup.worldcup.worldCupUser
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WorldcupItemRankingTest {

    @Before
    fun setUp() {
        worldCupUser()
    }

    private fun open(intent: Intent): WorldcupItemRankingActivity {
        val activity = Robolectric.buildActivity(WorldcupItemRankingActivity::class.java, intent).setup().get()
        // Idles 800 after setup, before any rows are read.
        TestWorld.idle(800)
        return activity
    }

    /**
     * The rows of the ranking list, top first: the children of the RecyclerView's first child.
     */
    private fun rows(activity: WorldcupItemRankingActivity): List<View> =
        (activity.findViewById<ViewGroup>(ViewIds.ranking_recyclerView).getChildAt(0) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    /** Each row as "rank|name|score text". */
    private fun shown(activity: WorldcupItemRankingActivity) = rows(activity).map { row ->
        listOf(ViewIds.ranking_number_textview, ViewIds.ranking_name_textview, ViewIds.ranking_score_textview)
            .joinToString("|") { row.findViewById<TextView>(it).text }
    }

    @Test
    fun showsTheGamesWinsForEachPeriodAndNoneForAnotherYear() {
        val game = openGame(2)
        // Plays game 2 with the choices 0, 1, 0 and takes the name at index 2 of the result as the
        // winner.
        val winner = play(game, listOf(0, 1, 0))[2]
        game.findViewById<View>(R.id.ranking_button).performClick()
        val ranking = open(shadowOf(game).nextStartedActivity)
        // every win of this game on the server was recorded today
        val wins = TestWorld.whatToday.getWins().filter { it["whatTodayJsonPath"].asString == "today_in_woman" }
        // top counts the winner's wins. At 10 points each it must lead with score top*10; for
        // example, 3 wins show 30. All scores together must add up to 10 per win.
        val top = wins.count { it["name"].asString == winner }
        assertEquals("1위|$winner|점수 ${top * 10}", shown(ranking)[0])
        assertEquals(wins.size * 10, shown(ranking).sumOf { it.substringAfter("점수 ").toInt() })

        val spinner = ranking.findViewById<Spinner>(ViewIds.ranking_spinner)
        // Spinner positions 1 to 3 each keep the same leader with the same score.
        for (period in 1..3) {
            spinner.setSelection(period)
            frames()
            assertEquals("1위|$winner|점수 ${top * 10}", shown(ranking)[0])
        }

        ranking.findViewById<View>(ViewIds.ranking_date_button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Picks a date last year; month 5 is June, since Calendar months count from 0. No wins
        // fall in that period, so every row scores 0 and all share rank 1.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 1, 5, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestWorld.waitFor { shown(ranking).all { it.endsWith("점수 0") } }
        assertEquals(listOf("1위"), shown(ranking).map { it.substringBefore("|") }.distinct())
        assertEquals(listOf("점수 0"), shown(ranking).map { it.substringAfterLast("|") }.distinct())

        // The third row opens the profile of its own entry: the row's name, that entry's
        // WORLDCUP_ITEM, and BOARD_NAME in the form id_today_in_woman.
        rows(ranking)[2].performClick()
        val profile = shadowOf(ranking).nextStartedActivity
        assertEquals(ShowProfileActivity::class.java.name, profile.component!!.className)
        val info = profile.getSerializableExtra("INFO") as WhatTodayGameInfo
        assertEquals(info.name, shown(ranking)[2].split("|")[1])
        assertEquals("${info.id}_today_in_woman", profile.getStringExtra("BOARD_NAME"))
        assertEquals(info.name, (profile.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem).name)
        // The board button then targets the entry opened last.
        ranking.findViewById<View>(ViewIds.ranking_board_button).performClick()
        val board = shadowOf(ranking).nextStartedActivity
        assertEquals(GameBoardMainActivity::class.java.name, board.component!!.className)
        assertEquals("${info.id}_today_in_woman", board.getStringExtra("BOARD_NAME"))
    }

    @Test
    fun tiedScoresShareARankAndTheBoardIsTheEntryOpenedFor() {
        val api = ServiceFactory.createBackupApi()
        // Uploads 10 wins each for ids 1 and 3 and 7 for id 2, making scores of 100, 100 and 70.
        for ((id, count) in listOf(1 to 10, 3 to 10, 2 to 7)) {
            val item = SendWorldcupItem().apply { this.id = id; name = "n$id"; whatTodayJsonPath = "today_in_man"; score = 1 }
            repeat(count) { api.uploadWorldcupItem(Gson().toJson(item)).execute() }
        }
        // WORLDCUP_ID 2 makes the board button target entry 2, although it ranks third.
        val ranking = open(Intent().putExtra("INFO", WhatTodayInfo("man", "today_in_man/01.png", "today_in_man")).putExtra("WORLDCUP_ID", 2))
        // Tied scores share rank 1, the next rank skips to 3, and the fourth row is ranked 4.
        assertEquals(listOf("1위", "1위", "3위", "4위"), shown(ranking).map { it.substringBefore("|") })
        ranking.findViewById<View>(ViewIds.ranking_board_button).performClick()
        assertEquals("2_today_in_man", shadowOf(ranking).nextStartedActivity.getStringExtra("BOARD_NAME"))
    }

    private val man = WhatTodayInfo("man", "today_in_man/01.png", "today_in_man")

    @Test
    fun withAnEntryMissingFromTheDatabaseEachRowOpensItsOwnEntry() {
        // Deletes entry 2 from the database. Every row must still open a profile whose
        // WORLDCUP_ITEM id matches the id of its own game info.
        FirebaseDatabase.getInstance().getReference("worldcup/today_in_man/2").setValue(null)
        val ranking = open(Intent().putExtra("INFO", man))
        for (row in rows(ranking).indices) {
            rows(ranking)[row].performClick()
            val profile = shadowOf(ranking).nextStartedActivity
            val info = profile.getSerializableExtra("INFO") as WhatTodayGameInfo
            assertEquals("${info.id}", (profile.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem).id)
        }
    }

    @Test
    fun aGameWithNoEntriesYetShowsAnEmptyList() {
        // A JSON path with no wins gives a list with zero rows.
        val ranking = open(Intent().putExtra("INFO", WhatTodayInfo("none", "no_entries/01.png", "no_entries")))
        assertEquals(0, rows(ranking).size)
    }

    @Test
    fun openedFirstTheBoardIsTheTopEntryAgainAfterAPeriodChange() {
        // Two uploaded wins put entry 3 at the top.
        val item = SendWorldcupItem().apply { id = 3; name = "n3"; whatTodayJsonPath = "today_in_man"; score = 1 }
        repeat(2) { ServiceFactory.createBackupApi().uploadWorldcupItem(Gson().toJson(item)).execute() }
        val ranking = open(Intent().putExtra("INFO", man).putExtra("FIRST", true))
        // A row is opened, then the list reloads at its top for another period.
        rows(ranking)[2].performClick()
        ranking.findViewById<Spinner>(ViewIds.ranking_spinner).setSelection(1)
        frames()
        // With FIRST set, the board button targets the top entry, 3, not the row opened before the
        // period change.
        ranking.findViewById<View>(ViewIds.ranking_board_button).performClick()
        assertEquals("3_today_in_man", shadowOf(ranking).nextStartedActivity.getStringExtra("BOARD_NAME"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRowReusedBeforeItsStoragePictureArrivesShowsItsNewEntry() {
        val ranking = open(Intent().putExtra("INFO", man))
        // The game entries the screen loaded; the first two feed a hand-built adapter.
        val games = ranking.gameInfos
        // Entry 1 has only its Storage picture, entry 2 a star picture.
        val items = ArrayList(games.take(2).map { WorldcupItemWithRank().apply { whatTodayGameInfo = it } })
        val adapter = RankingAdapter(ranking, arrayListOf(WorldcupItem("1", "", "", "", ""), WorldcupItem("2", "", "", "", games[1].imagePath)), items, man)
        ranking.findViewById<RecyclerView>(ViewIds.ranking_recyclerView).adapter = adapter
        // Reversing the items and notifying the adapter rebinds the first row to entry 2 before
        // entry 1's Storage picture arrives. The row must end up showing entry 2's picture.
        items.reverse()
        adapter.notifyDataSetChanged()
        assertShowsPicture(rows(ranking)[0].findViewById(R.id.number_imageView), "today_in_man", 2..2)
    }
}
