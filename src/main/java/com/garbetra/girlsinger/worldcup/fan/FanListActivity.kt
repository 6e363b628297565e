/*
 * Shows a list of game entries for one category and lets the user choose one as their fan pick.
 * onCreate reads a WhatTodayInfo from the launching intent, builds a JSON file name from its
 * whatTodayJsonPath and requests the list over the JSON API, whose response fills the
 * RecyclerView. Tapping a row reads the matching WorldcupItem once from Firebase and opens a
 * confirmation dialog. Confirming writes the item's id and category path under the current user's
 * node.
 */
package com.garbetra.girlsinger.worldcup.fan

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.account.DefaultDialog
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.ranking2.WhatTodayAdapter
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.garbetra.girlsinger.worldcup.ResourceIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FanListActivity : BaseActivity() {

    /**
     * Set only in onCreate from the "INFO" extra; the other methods dereference it with !!, so
     * they must run after onCreate.
     */
    private var whatTodayInfo: WhatTodayInfo? = null

    private var adapter: WhatTodayAdapter? = null
    private var layoutManager : RecyclerView.LayoutManager? = null
    private val comment_recyclerView by lazy { findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView) }
    var gameInfos: ArrayList<WhatTodayGameInfo>? = arrayListOf()
    private var jsonString: String? = null
    private var scrollPosition = 0
    private var dialog: DefaultDialog ?= null

    /**
     * Last item read by loadWorldcupItem; showAddFanDialog takes its name and id from here.
     */
    var fan : WorldcupItem?= null

    private fun loadWorldcupItem(category: String, id: String) {
        DebugLog.instance.debug(TAG, "check()")
        val worldcupRef = FirebaseDatabase.getInstance().reference
                .child("worldcup")
                .child(category)
                .child(id)
        // Reads the node once instead of listening for changes. A missing node makes getValue
        // return null, so fan becomes null and no dialog opens; a null snapshot leaves fan
        // unchanged.
        worldcupRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot?) {
                if (dataSnapshot != null) {
                    fan = dataSnapshot.getValue(WorldcupItem::class.java)
                }
                if(fan != null) {
                    showAddFanDialog()
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                DebugLog.instance.warn(TAG, "getWorldcupItem:onCancelled", databaseError.toException())
            }
        })
    }
    /**
     * Needs buildJsonPath to have run first, because jsonString is dereferenced here; the request
     * is asynchronous and its callback fills the list.
     */
    fun loadWhatTodayInfo() {
        DebugLog.instance.debug(TAG, "jsonString : ${jsonString!!}")
        ServiceFactory.createJsonApi().getGameInfo(jsonString, whatTodayInfo!!.whatTodayJsonPath).enqueue(object : Callback<ArrayList<WhatTodayGameInfo>> {
            // On a network or conversion failure only a toast appears and no adapter is set.
            override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                Toast.makeText(applicationContext, "failed", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>, response: Response<ArrayList<WhatTodayGameInfo>>) {
                DebugLog.instance.debug(TAG, "whatTodayGameInfos : ${response.body()}")
                gameInfos = response.body()
                showGameList()
            }
        })
    }

    fun showGameList() {
        // A null or empty response leaves the RecyclerView without an adapter.
        if (gameInfos != null && gameInfos!!.size > 0) {
            adapter = WhatTodayAdapter(whatTodayInfo, null, gameInfos, applicationContext)
            // The clicked position indexes gameInfos; that row's id and whatTodayJsonPath locate
            // the Firebase node, e.g. id 7 with path pop reads worldcup/pop/7.
            adapter!!.setItemClickListener { view, position, gameInfoId ->
                val id = gameInfos!![position].id
                val category = whatTodayInfo!!.whatTodayJsonPath
                val categoryId = id.toString() + "_" + category
                DebugLog.instance.debug(TAG, "whatTodayInfo jsonPath $category")
                DebugLog.instance.debug(TAG, "whatTodayInfo id $id")
                loadWorldcupItem(category = category , id = id.toString())
            }
            comment_recyclerView!!.adapter = adapter
        }
    }
    /**
     * The title is the category's koName and the message includes the fan's name; nothing is
     * written unless OK is pressed.
     */
    fun showAddFanDialog() {
        dialog = DefaultDialog.DefaultDialogBuilder(this)
                .setTitle(whatTodayInfo!!.koName)
                .setMessage("${fan?.name}님을 팬으로" + "\n" + "추가하시겠습니까?")
                .setCancelable(true)
                .setOkListener { _, _ ->
                    val userFanId = mDatabase.child("users").child(getCurrentUserId()).child("fanId")
                    // Two separate writes: fanId holds the item id and fanCategory the path it
                    // came from, and both are needed to find the item again under worldcup.
                    userFanId.setValue(fan?.id)

                    val userFanCategory = mDatabase.child("users").child(getCurrentUserId()).child("fanCategory")
                    userFanCategory.setValue(whatTodayInfo!!.whatTodayJsonPath)
                }
                .show()
    }
    /**
     * E.g. a whatTodayJsonPath of pop gives pop_ko.json.
     */
    fun buildJsonPath() {
        jsonString = whatTodayInfo!!.whatTodayJsonPath + "_" + "ko" + ".json"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fan_list)
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(AdInfo("ADMIXER_MEDIA_KEY"), this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)
        // The cast is non-nullable, so a missing or differently typed extra throws here.
        whatTodayInfo = intent.getSerializableExtra("INFO") as WhatTodayInfo
        DebugLog.instance.debug(TAG, "WhatTodayInfo : ${whatTodayInfo!!}")
        layoutManager = LinearLayoutManager(applicationContext)
        comment_recyclerView!!.layoutManager = layoutManager
        comment_recyclerView!!.scrollToPosition(scrollPosition)
        // Order matters: jsonString must exist before loadWhatTodayInfo uses it.
        buildJsonPath()
        loadWhatTodayInfo()
    }

    companion object {
        private val TAG = FanListActivity::class.java.simpleName
    }
}
