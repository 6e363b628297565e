/*
 * Lists the games of one category, fetched as JSON from a remote service, and opens a board screen
 * for the game that is tapped. onCreate reads the category info from the "INFO" intent extra, sets
 * up an ad banner and the RecyclerView, builds the JSON file name and starts the request. The
 * request is asynchronous. A response replaces worldcupItems and builds the adapter, while a
 * failure only shows a toast, so the list stays empty until data arrives.
 */
package com.garbetra.girlsinger.worldcup.comment

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.ranking2.WhatTodayAdapter
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentListActivity : AppCompatActivity() {
    companion object {
        private val TAG = CommentListActivity::class.java.simpleName
    }

    private var whatTodayInfo: WhatTodayInfo? = null
    private var adapter: WhatTodayAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var jsonPath: String? = null
    /**
     * Never changed in this class, so the list is always scrolled to the top.
     */
    private var scrollPosition: Int = 0

    /**
     * Replaced by the response body, which may be null; setupAdapter checks for that.
     */
    var worldcupItems: ArrayList<WhatTodayGameInfo>? = ArrayList<WhatTodayGameInfo>()

    fun loadWhatToday() {
        DebugLog.debug(TAG, "jsonString : " + jsonPath!!)
        // Sends both the locale-specific file name and the category path. The callback fires
        // later, after onCreate has returned.
        val call = ServiceFactory.createJsonApi().getGameInfo(jsonPath, whatTodayInfo!!.whatTodayJsonPath)
        call.enqueue(object : Callback<ArrayList<WhatTodayGameInfo>> {
            override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>, response: Response<ArrayList<WhatTodayGameInfo>>) {
                DebugLog.debug(TAG, "whatTodayGameInfos : " + response.body())
                worldcupItems = response.body()
                setupAdapter()
            }

            override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                Toast.makeText(applicationContext, "failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun setupAdapter() {
        // A null or empty result leaves the RecyclerView without an adapter, so nothing is shown.
        if (worldcupItems != null && worldcupItems!!.size > 0) {
            adapter = WhatTodayAdapter(whatTodayInfo, null, worldcupItems, applicationContext)

            adapter!!.setItemClickListener { view, pos, gameInfoId ->
                val gameId = worldcupItems!![pos].id
                val boardName = gameId.toString() + "_" + whatTodayInfo!!.whatTodayJsonPath
                val intent = Intent(applicationContext, GameBoardMainActivity::class.java)
                intent.putExtra("BOARD_NAME", boardName)
                startActivity(intent)
            }

            val recyclerView = findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView)
            recyclerView.adapter = adapter
        }
    }

    fun buildJsonPath() {
        // Appends a fixed "ko" suffix, so a path "singer" yields "singer_ko.json".
        jsonPath = whatTodayInfo!!.whatTodayJsonPath + "_" + "ko" + ".json"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_comment_list)

        val adinfo = AdInfo("YOUR_ADMIXER_APP_ID")
        var adView: AdView
        // Attaches the ad configuration to the banner in the layout and sets it to slide in from
        // the bottom.
        adView = findViewById(R.id.ads) as AdView
        adView.setAdInfo(adinfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        // get worldcup info
        whatTodayInfo = intent.getSerializableExtra("INFO") as WhatTodayInfo
        DebugLog.debug(TAG, "WhatTodayInfo : " + whatTodayInfo!!.toString())

        // set up RecyclerView for worldcup list
        layoutManager = LinearLayoutManager(applicationContext)
        val recyclerView = findViewById<RecyclerView>(ResourceIds.ViewIds.comment_recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(scrollPosition)

        // Must run before loadWhatToday, which reads jsonPath and asserts that it is non-null.
        buildJsonPath()

        loadWhatToday()
    }
}
