/*
 * Checks that CommentListActivity, given a WhatTodayInfo in the INFO extra, lists that category's
 * games and that tapping a row opens GameBoardMainActivity on that game's board. The database is
 * only reset here, not seeded.
 */
package com.garbetra.girlsinger.worldcup.comment

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentListTest {

    @Test
    fun aGameRowOpensItsBoard() {
        FirebaseDatabase.reset()
        TestWorld.idle(0) // starts the servers
        val info = WhatTodayInfo("미녀배우 이상형 월드컵", "today_in_woman/01.png", "today_in_woman")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, Intent().putExtra("INFO", info)).setup().get()
        val rows = activity.findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView).getChildAt(0) as ViewGroup
        // Rows are filled asynchronously, so the test waits until at least one exists before
        // counting.
        TestWorld.waitFor { rows.childCount > 0 }
        // today_in_woman has four rows. The row at index 1 opens board "2_today_in_woman", the
        // number 2 joined to the category by an underscore.
        assertEquals(4, rows.childCount)
        rows.getChildAt(1).performClick()
        val board = shadowOf(activity).nextStartedActivity
        assertEquals(GameBoardMainActivity::class.java.name, board.component!!.className)
        assertEquals("2_today_in_woman", board.getStringExtra("BOARD_NAME"))
    }
}
