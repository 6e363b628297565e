/*
 * Shows a list of ranking games for one of four fixed categories, chosen from a spinner, with a
 * search box that filters the list by name. After the view is created, the fragment lists the
 * categories and attaches a database listener under "worldcup/<category>". Each snapshot rebuilds
 * itemList and then fetches that category's game list from the server. The server reply builds the
 * RecyclerView adapter, and tapping a game reads that game's record from the database and passes
 * its id to the subclass through onGameSelected. Switching categories replaces the listener, and
 * server replies for a category that is no longer selected are ignored.
 */
package com.garbetra.girlsinger.worldcup.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.ranking2.WhatTodayAdapter
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class WorldcupListFragment : Fragment(), SearchView.OnQueryTextListener {
    /**
     * Server file name for the selected category, set by buildJsonPath; it is also the key used to
     * spot replies that are no longer current.
     */
    private var jsonPath: String?=null

    private var worldcupSpinner: Spinner?=null
    protected val worldcupItems = ArrayList<WhatTodayInfo>()
    private var itemNames = ArrayList<String>()
    private var selectedItem: WhatTodayInfo?=null
    var selectedGame: WorldcupItem?=null

    /**
     * Lazy because a fragment's context exists only once it is attached. The adapter wraps the
     * itemNames list itself, so initItems has to fill that list before the spinner draws.
     */
    private val worldcupSelectAdapter by lazy {
        ArrayAdapter<String>(context, R.layout.spinner_item, itemNames)
    }
    private var adapter: WhatTodayAdapter?=null
    private var layoutManager: RecyclerView.LayoutManager?=null
    /**
     * Holds the path of the first category until a game is tapped; after that it is the path of
     * the category of the last tapped game.
     */
    var category: String = "today_in_girlfriend"

    /**
     * Latest unfiltered list from the server. Searches always filter this list, so clearing the
     * query shows every game again. It becomes null if a response has no body.
     */
    var gameList: ArrayList<WhatTodayGameInfo>? = ArrayList<WhatTodayGameInfo>()

    /** The one database listener of the selected category, and where it listens. */
    private var itemsRef: DatabaseReference? = null
    private var itemsListener: ValueEventListener? = null

    // Case-insensitive match of the query against each game's name.
    private fun filterGames(list: List<WhatTodayGameInfo>, query: String): List<WhatTodayGameInfo> {
        // Both sides are lowercased before matching, so the query "Ab" matches the name "xaby". An
        // empty query matches every game.
        val lowerCaseQuery = query.toLowerCase()
        return list.filterTo(ArrayList<WhatTodayGameInfo>()) { item ->
            val text = item.name.toLowerCase()
            text.contains(lowerCaseQuery)
        }
    }

    private fun checkRequestId(path: String, id: Int){
        DebugLog.debug(TAG, "check()")

        // Reads "worldcup/<path>/<id>" once, and does not keep listening.
        var gameRef = FirebaseDatabase.getInstance().reference.child("worldcup").child(path).child(id.toString())
        gameRef.addListenerForSingleValueEvent(object:ValueEventListener{
                    override fun onCancelled(databaseError: DatabaseError) {
                        DebugLog.warn(TAG, "getWorldcupItem:onCancelled", databaseError.toException())
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot?) {
                        dataSnapshot?.let{
                            selectedGame = it.getValue(WorldcupItem::class.java)
                        }
                        // Subclasses can read the loaded record from selectedGame when
                        // onGameSelected runs.
                        selectedGame?.let{
                            onGameSelected(id)
                        }
                    }
        })
    }

    abstract fun onGameSelected(id:Int)

    /** The subclasses keep a cache of looked-up views; these are its lookup and reset. */
    open fun findViewCached(viewId: Int): View? = null

    open fun clearViewCache() {}
    private fun setupSpinner() {
        worldcupSelectAdapter.setDropDownViewResource(R.layout.checked_textview)
        worldcupSpinner = view!!.findViewById<Spinner>(ResourceIds.ViewIds.worldcupSpinner)
        worldcupSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                parent.getItemAtPosition(position)
                val name = worldcupSelectAdapter.getItem(position)
                DebugLog.debug(TAG, "spinnerListener name $name")
                // A position in the spinner is also an index into worldcupItems, because initItems
                // builds itemNames from that list in the same order.
                selectedItem = worldcupItems[position]
                loadItemsFromDatabase()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        worldcupSpinner?.adapter = worldcupSelectAdapter
    }

    fun initItems() {
        worldcupItems.clear()
        worldcupItems.add(
            WhatTodayInfo(
                "여자 아이돌 월드컵",
                "http://images.example/worldcup/girl.jpg",
                "today_in_girlfriend"
            )
        )
        worldcupItems.add(
            WhatTodayInfo(
                "남자 아이돌 월드컵",
                "http://images.example/worldcup/boy.jpg",
                "today_in_boyfriend"
            )
        )
        worldcupItems.add(
            WhatTodayInfo(
                "미녀배우 이상형 월드컵",
                "http://images.example/worldcup/beauty.jpg",
                "today_in_woman"
            )
        )
        worldcupItems.add(
            WhatTodayInfo(
                "미남배우 이상형 월드컵",
                "http://images.example/worldcup/handsome.jpg",
                "today_in_man"
            )
        )
        // The first category is selected before the spinner reports any choice, so the first
        // loadItemsFromDatabase call has a non-null selectedItem.
        selectedItem = worldcupItems[0]
        itemNames.clear()
        for (item in worldcupItems) {
            itemNames.add(item.koName)
        }
        view!!.findViewById<SearchView>(ResourceIds.ViewIds.searchView).setOnQueryTextListener(this)
    }
    val itemList = ArrayList<WorldcupItem>()
    /**
     * Creates a new adapter on each call, sharing itemList and the current gameList. Nothing
     * happens when gameList is null.
     */
    fun setupRecyclerView() {
        gameList?.let{list->
            adapter=WhatTodayAdapter(selectedItem,itemList,list,context)
            // A tap collapses the search view, records the current category, and loads that game's
            // record before onGameSelected runs.
            adapter?.setItemClickListener { _, _, id ->
                view!!.findViewById<SearchView>(ResourceIds.ViewIds.searchView).setIconified(true)
                category=selectedItem!!.whatTodayJsonPath
                DebugLog.debug(TAG,"whatTodayInfo jsonPath $category")
                DebugLog.debug(TAG,"whatTodayInfo id $id")
                checkRequestId(category, id)
            }
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView).adapter=adapter
        }
    }
    fun fetchGamesFromServer(){
        DebugLog.debug(TAG,"jsonString : ${jsonPath!!}")
        val jsonApi=ServiceFactory.createJsonApi()
        // Captures the path this request was made for. For example, if the category changes from
        // "today_in_girlfriend_ko.json" to "today_in_boyfriend_ko.json" before the reply arrives,
        // the check below no longer matches.
        val path=jsonPath
        jsonApi.getGameInfo(jsonPath,selectedItem!!.whatTodayJsonPath).enqueue(object: Callback<ArrayList<WhatTodayGameInfo>> {
            override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                // The isAdded check keeps the toast from using a detached fragment's null context.
                if(isAdded) Toast.makeText(context,"failed",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>, response: Response<ArrayList<WhatTodayGameInfo>>) {
                DebugLog.debug(TAG,"whatTodayGameInfos : "+ response.body().toString())
                // A response for a category that is no longer selected is dropped.
                if(path!=jsonPath) return
                gameList=response.body()
                if(isAdded){
                    setupRecyclerView()
                }
            }
        })
    }
    fun buildJsonPath(){
        // For example, "today_in_girlfriend" becomes "today_in_girlfriend_ko.json".
        jsonPath= selectedItem!!.whatTodayJsonPath+"_"+"ko"+".json"
    }
    fun refreshGames(){
        buildJsonPath()
        fetchGamesFromServer()
    }
    fun loadItemsFromDatabase() {
        val myRef = FirebaseDatabase.getInstance().reference.child("worldcup")
        // This listener stays attached after the first callback, so every later change under this
        // node clears and rebuilds itemList and fetches the game list again. The previous
        // category's listener is removed first, and onDestroyView removes the last one.
        itemsListener?.let{ itemsRef?.removeEventListener(it) }
        itemsRef=myRef.child(selectedItem!!.whatTodayJsonPath)
        itemsListener=itemsRef!!.addValueEventListener(object:ValueEventListener{
                override fun onCancelled(error: DatabaseError?) {
                    DebugLog.warn(TAG, "getWorldcupItem:onCancelled ${error?.toException()}")
                    // Even when the database read is cancelled, the game list is still fetched,
                    // and the adapter keeps whatever is already in itemList.
                    refreshGames()
                }

                override fun onDataChange(dataSnapshot: DataSnapshot?) {
                    dataSnapshot?.let{
                        DebugLog.debug(TAG,"dataSnapshot value "+ it.value)
                        // The node's value is read as a list of maps, one map per item, and null
                        // entries are skipped. A missing content, subContent or starImagePath
                        // becomes an empty string.
                        val list = it.value as List<Map<String, Any>>
                        // itemList is cleared in place and not replaced, because the current
                        // adapter holds this same list.
                        itemList.clear()
                        list.forEach{ map ->
                            map?.let{ item ->
                                val id = item["id"] as String
                                val name = item["name"] as String
                                val content = item["content"] as String? ?: ""
                                val subContent = item["subContent"] as String? ?: ""
                                val starImagePath = item["starImagePath"] as String? ?: ""

                                itemList.add(WorldcupItem(id,name,content,subContent,starImagePath))
                                DebugLog.debug(TAG,"dataSnapshot list : $item")
                            }
                        }
                    }
                    // Runs after every snapshot, so each database change is followed by a new
                    // server fetch and a new adapter.
                    refreshGames()
                }
            })
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater!!.inflate(R.layout.fragment_post_list, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener for the last selected category, so later database changes no
        // longer start fetches for this fragment.
        itemsListener?.let{ itemsRef?.removeEventListener(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        layoutManager= LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView).let{
            it.layoutManager=layoutManager
            it.scrollToPosition(0)
        }
        // The order matters. initItems fills itemNames and sets selectedItem, setupSpinner needs
        // those names, and loadItemsFromDatabase needs selectedItem.
        initItems()
        setupSpinner()
        loadItemsFromDatabase()
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Filters the full server list, not the list already on screen, so each keystroke is
        // applied from scratch.
        val filteredList = filterGames(gameList.orEmpty(), newText)
        adapter?.setGameInfos(filteredList)
        // Returning true marks the text change as handled here.
        return true
    }

    companion object{
        private val TAG = WorldcupListFragment::class.java.simpleName
    }
}
