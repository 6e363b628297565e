package com.garbetra.girlsinger.worldcup.fan

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.TestWorld
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.ranking2.WhatTodayAdapter
import com.garbetra.girlsinger.worldcup.worldcup.assertShowsPicture
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FanListTest {

    @Before
    fun setUp() {
        FirebaseDatabase.reset()
        TestWorld.seedDatabase()
        // The e-mail credential gives a currentUser, whose uid is where the pick is stored.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("fan@b.com", null))
        TestWorld.idle(100)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGamesShowTheirPicturesAndAPickWritesTheFanIdAndCategory() {
        val info = WhatTodayInfo("남자 아이돌 월드컵", "today_in_boyfriend/01.png", "today_in_boyfriend")
        val activity = Robolectric.buildActivity(FanListActivity::class.java, Intent().putExtra("INFO", info)).setup().get()
        val rows = activity.findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView).getChildAt(0) as ViewGroup
        TestWorld.waitFor { rows.childCount > 0 }
        // The category has eight games. Picking the row at index 2 and pressing ok_button stores
        // fanId "3" as a string together with the category.
        assertEquals(8, rows.childCount)
        assertShowsPicture(rows.getChildAt(0).findViewById(R.id.commentItemImageView), "today_in_boyfriend")
        rows.getChildAt(2).performClick()
        TestWorld.idle(100)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ok_button).performClick()
        TestWorld.idle(100)

        // The user record is read once; the callback fills user only during the idle, and !! fails
        // the test if nothing arrived.
        var user: Map<*, *>? = null
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().currentUser!!.uid)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) { user = snapshot.value as Map<*, *> }
                    override fun onCancelled(error: DatabaseError) {}
                })
        TestWorld.idle(50)
        assertEquals("3", user!!["fanId"])
        assertEquals("today_in_boyfriend", user!!["fanCategory"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aListNarrowedBeforeItsPicturesArriveKeepsEachPictureWithItsGame() {
        val info = WhatTodayInfo("남자 아이돌 월드컵", "today_in_boyfriend/01.png", "today_in_boyfriend")
        val activity = Robolectric.buildActivity(FanListActivity::class.java, Intent().putExtra("INFO", info)).setup().get()
        TestWorld.waitFor { activity.gameInfos!!.size == 8 }
        // The test builds its own WhatTodayAdapter over the activity's loaded list and installs
        // it, so it can swap that list directly.
        val adapter = WhatTodayAdapter(info, null, activity.gameInfos, activity)
        val list = activity.findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView)
        list.adapter = adapter
        // A search keeps only the last game, before the rows' Storage lookups answer.
        adapter.setGameInfos(activity.gameInfos!!.takeLast(1))
        // After takeLast(1) only game 8 is left, so row 0 must show picture 8 (the range 8..8) and
        // not the first game's picture.
        assertShowsPicture((list.getChildAt(0) as ViewGroup).getChildAt(0).findViewById(R.id.commentItemImageView), "today_in_boyfriend", 8..8)
        var star: Any? = null
        FirebaseDatabase.getInstance().getReference("worldcup/today_in_boyfriend/8/starImagePath")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) { star = snapshot.value }
                    override fun onCancelled(error: DatabaseError) {}
                })
        TestWorld.idle(50)
        // The stored starImagePath for game 8 ends in "/08.png", so the picture matched to that
        // row belongs to the same game.
        assertTrue(star.toString().endsWith("/08.png"))
    }
}
