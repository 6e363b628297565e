/*
 * Shows a ranked list of the game entries under one Firebase path for a chosen day, week, month or
 * year, and opens a profile or board screen for the selected entry. Loading runs as a chain of
 * asynchronous steps: the Firebase item list, then the game info list over Retrofit, then the
 * per-period counts, with each step starting the next from its callback. Changing the spinner
 * period or the date reruns only the last part: scores are reset, the time range is recomputed and
 * counts are fetched again. rankedItems and rankedItemsById hold the same entry objects, so scores
 * written through the id table show up in the list, and the id table is how the selected entry is
 * found again after sorting.
 */
package com.garbetra.girlsinger.worldcup.ranking

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import com.admixer.AdInfo
import com.admixer.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.mocoplex.adlib.AdlibManager
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.activity.ShowProfileActivity
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.RankingInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.model.WorldcupItemRank
import com.garbetra.girlsinger.worldcup.model.WorldcupItemWithRank
import com.garbetra.girlsinger.worldcup.ranking2.RankingAdapter
import com.garbetra.girlsinger.worldcup.util.DateFormatter
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.sql.Timestamp
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Hashtable

class WorldcupItemRankingActivity : BaseActivity() {
    /**
     * Read on first use, after onCreate has the intent; an INFO extra of another type fails here
     * with ClassCastException. Its whatTodayJsonPath names the Firebase node, the JSON file, the
     * ranking request and the board names.
     */
    private val whatTodayInfo by lazy { intent.getSerializableExtra("INFO") as WhatTodayInfo }
    /**
     * When true, showListAt selects and scrolls to the top entry instead of the remembered one.
     */
    private val isFirst by lazy { intent.getBooleanExtra("FIRST", false) }

    /**
     * Anchor of the ranking period; starts at the current moment and is replaced by the date
     * picker, which keeps the time of day.
     */
    var selectedDate = Date()
    /**
     * Half-open range from startTime up to endTime sent with the ranking request; null until
     * updatePeriodRange first runs.
     */
    private var startTime: Timestamp? = null
    private var endTime: Timestamp? = null
    /**
     * Last ranking response: a count per item id for the current range.
     */
    private var itemCounts: ArrayList<WorldcupItemRank>? = null
    private var adapter: RankingAdapter? = null

    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * One entry per game info, in response order until computeRanks sorts it in place, so
     * positions change on each ranking.
     */
    private var rankedItems: ArrayList<WorldcupItemWithRank>? = null
    /**
     * Same entry objects as rankedItems, keyed by game id; created empty together with rankedItems
     * and filled by resetScores, so it is non-null whenever rankedItems is.
     */
    private var rankedItemsById: Hashtable<Int, WorldcupItemWithRank>? = null
    /**
     * Index into the sorted rankedItems of the last clicked row, read by openProfileFor.
     */
    private var selectedPosition = 0
    private var menuAdapter: ArrayAdapter<String>? = null
    /**
     * Current spinner position, reused when a new date is picked.
     */
    private var selectedPeriod = 0

    /**
     * Id of the selected entry: the WORLDCUP_ID extra (0 when absent), then the top entry or the
     * last click. Used to restore the selection after re-sorting and to name the board.
     */
    private var worldcupId = 0

    private var adlibManager: AdlibManager? = null
    private var jsonPath: String? = null
    private var worldcupItems = ArrayList<WorldcupItem>()
    var gameInfos = ArrayList<WhatTodayGameInfo>()

    /**
     * Called from onItemsLoaded, so the spinner gets its listener and adapter only after the
     * Firebase read has finished.
     */
    private fun initMenu() {
        val rankMenu = resources.getStringArray(R.array.rank_menu)

        menuAdapter = ArrayAdapter(applicationContext, R.layout.rank_spinner_item, rankMenu).apply {
            setDropDownViewResource(R.layout.checked_textview)
        }
        initSpinner()
    }

    private fun initSpinner() {
        val rankingSpinner = findViewById<Spinner>(ResourceIds.ViewIds.ranking_spinner)
        rankingSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Remembered so a later date change re-ranks with the same period; the position
                // goes straight to the period constants.
                selectedPeriod = position
                parent.getItemAtPosition(position)
                onPeriodSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        rankingSpinner.adapter = menuAdapter
    }

    /**
     * Only sets the layout manager; the adapter is attached later by showListAt once scores exist.
     */
    private fun initRecyclerView() {
        DebugLog.debug(tagName, "initList")

        layoutManager = LinearLayoutManager(this)
        with(findViewById<RecyclerView>(ResourceIds.ViewIds.ranking_recyclerView)) {
            setLayoutManager(layoutManager)
        }
        findViewById<RecyclerView>(ResourceIds.ViewIds.ranking_recyclerView).scrollToPosition(0)
    }

    private fun openProfileFor(gameInfo: WhatTodayGameInfo) {
        // Mutates the caller's game info, which is the shared object in rankedItems, so the path
        // stays set on it afterwards.
        gameInfo.whatTodayJsonPath = whatTodayInfo.whatTodayJsonPath
        val intent = Intent(this, ShowProfileActivity::class.java)
        intent.run {
            gameInfo.also { putExtra("INFO", it) }
            "${rankedItems!![selectedPosition].whatTodayGameInfo!!.id}_${whatTodayInfo.whatTodayJsonPath}".also { putExtra("BOARD_NAME", it) }
            // The same lookup by id; an entry missing from the database is stood for by one made
            // from the game info.
            (worldcupItems.find { it.id == "${gameInfo.id}" } ?: WorldcupItem("${gameInfo.id}", gameInfo.name, gameInfo.content, "", "")).also { putExtra("WORLDCUP_ITEM", it) }
        }
        startActivity(intent)
    }

    /**
     * Truncates a calendar to midnight in its own time zone, in place, so every period starts at
     * 00:00:00.000.
     */
    fun clearTimeOfDay(start: Calendar) {
        with(start) {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.HOUR_OF_DAY, 0)
        }
    }

    /**
     * Shared by the spinner, the date picker and the first load after game infos arrive. Before
     * rankedItems exists the reset is skipped, but a ranking request is still sent, and showList
     * then returns without drawing.
     */
    fun onPeriodSelected(selected: Int) {
        resetScores()
        updatePeriodRange(selected)
        fetchScores()
    }

    /**
     * Builds a new adapter on every call rather than updating the old one, so each re-rank rebinds
     * the whole list. index is a position in the already sorted rankedItems.
     */
    fun showListAt(index: Int) {
        if (rankedItems == null || rankedItems!!.size <= 0) {
            return
        }

        adapter = RankingAdapter(this, worldcupItems, rankedItems!!, whatTodayInfo)
        // A click records the row as both the selection and worldcupId, so the board button and
        // the next re-rank follow it.
        adapter!!.setOnItemClickListener {_, clicked ->
            selectedPosition = clicked
            worldcupId = rankedItems!![clicked].whatTodayGameInfo!!.id
            adapter!!.selectedPosition = clicked
            var imagePath = try {
                // Items are looked up by id, since gaps in the Firebase list are skipped. An id
                // with no item falls back to an empty path and the profile keeps its own image.
                worldcupItems.find { it.id == "$worldcupId" }?.imagePath ?: ""
            } catch (e: IndexOutOfBoundsException) {
                DebugLog.debug(tagName, "bindView IndexOutOfBoundsException")
                ""
            }

            // Only a found image path overwrites the stored one; an empty result leaves any
            // earlier path in place.
            if (imagePath.isNotEmpty()) {
                rankedItems!![clicked].whatTodayGameInfo!!.firebaseImagePath = imagePath
            }
            openProfileFor(rankedItems!![clicked].whatTodayGameInfo!!)
        }

        findViewById<RecyclerView>(ResourceIds.ViewIds.ranking_recyclerView).adapter = adapter
        DebugLog.debug(tagName, "setRecyclerViewLayoutManager index isFirst : " + isFirst)
        // isFirst overrides index: the top entry is selected whatever was chosen before.
        if (isFirst) {
            DebugLog.debug(tagName, "setRecyclerViewLayoutManager index : " + index)
            findViewById<RecyclerView>(ResourceIds.ViewIds.ranking_recyclerView).scrollToPosition(0)
            adapter!!.selectedPosition = 0
            // The board button follows the selection to the top entry.
            worldcupId = rankedItems!![0].whatTodayGameInfo!!.id
        } else {
            // Restores the remembered entry at its new position after sorting.
            findViewById<RecyclerView>(ResourceIds.ViewIds.ranking_recyclerView).scrollToPosition(index)
            adapter!!.selectedPosition = index
        }
    }

    /**
     * Turns the spinner period into a start-inclusive, end-exclusive range around selectedDate.
     * For a day, an afternoon on the 15th gives the 15th at 00:00 to the 16th at 00:00; for a
     * month, the 20th gives the 1st to the 1st of the next month. A position matching no constant
     * leaves both calendars at the current moment, an empty range.
     */
    fun updatePeriodRange(selected: Int) {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        if (selected == periodDay) {
            with(start) {
                time = selectedDate
                clearTimeOfDay(this)
            }
            end.time = start.time
            end.add(Calendar.DATE, 1)
        } else if (selected == periodWeek) {
            // Which Sunday is chosen depends on Calendar's first day of week for the default
            // locale: with Sunday first it is the one on or before selectedDate, with Monday first
            // it is the one closing that week.
            with(start) {
                time = selectedDate
                set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                clearTimeOfDay(this)
            }
            with(end) {
                time = start.time
                add(Calendar.DATE, 7)
            }
        } else if (selected == periodMonth) {
            with(start) {
                time = selectedDate
                set(Calendar.DAY_OF_MONTH, 1)
                clearTimeOfDay(this)
            }
            with(end) {
                time = start.time
                add(Calendar.MONTH, 1)
            }
        } else if (selected == periodYear) {
            with(start) {
                time = selectedDate
                set(Calendar.DAY_OF_YEAR, 1)
                clearTimeOfDay(this)
            }
            with(end) {
                time = start.time
                add(Calendar.YEAR, 1)
            }
        }

        startTime = Timestamp(start.timeInMillis)
        endTime = Timestamp(end.timeInMillis)
        // Shows selectedDate only, not the computed range.
        updateDateText()
        DebugLog.debug(tagName, "startTime : " + startTime)
        DebugLog.debug(tagName, "endTime: " + endTime)
    }

    /**
     * Reads the node once. onItemsLoaded, and so the rest of the load chain, runs on success and
     * on parse errors, but not on a null snapshot or a cancelled read, which leave the screen
     * empty.
     */
    fun loadWorldcupItems() {
        val ref = FirebaseDatabase.getInstance().reference
                .child("worldcup")
                .child(whatTodayInfo.whatTodayJsonPath)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot?) {
                if (dataSnapshot != null) {
                    try {
                        // Unchecked cast: a list arrives when Firebase reads the child keys as
                        // array indexes, with null elements for missing indexes that are skipped
                        // below.
                        val value = dataSnapshot.value as List<Map<String, Any>>
                        // Entries parsed before a failing one stay in the list when the catch
                        // below continues the chain.
                        worldcupItems.clear()
                        for (map in value) {
                            if (map != null) {
                                val id = map["id"] as String
                                val name = map["name"] as String
                                // Optional fields become empty strings; id and name are required.
                                val content = map["content"] as String? ?: ""
                                val subContent = map["subContent"] as String? ?: ""
                                val starImagePath = map["starImagePath"] as String? ?: ""
                                worldcupItems.add(WorldcupItem(id, name, content, subContent, starImagePath))
                                DebugLog.debug(tagName, "dataSnapshot list : $map")
                                DebugLog.debug(tagName, "dataSnapshot value " + dataSnapshot.value)
                            }
                        }
                        onItemsLoaded()
                    } catch (e: RuntimeException) {
                        // An absent node, a node read back as a map, or an entry without id or
                        // name throws NullPointerException or ClassCastException.
                        onItemsLoaded()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError?) {
                DebugLog.warn(tagName, "getWorldcupItem:onCancelled " + databaseError?.toException())
            }
        })
    }

    /**
     * DatePickerDialog passes a zero-based month, the same as Calendar.MONTH, so it is set
     * unchanged. The time of day of the old selectedDate is kept, and updatePeriodRange clears it
     * anyway.
     */
    private val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
            val selected = Calendar.getInstance()
            selected.time = selectedDate
            selected.set(Calendar.YEAR, year)
            selected.set(Calendar.MONTH, month)
            selected.set(Calendar.DAY_OF_MONTH, day)
            selectedDate = selected.time
            onPeriodSelected(selectedPeriod)
        }
    }

    /**
     * Order matters: the JSON path must be set before fetchGameInfos uses it.
     */
    fun onItemsLoaded() {
        initMenu()
        updateJsonPath()
        fetchGameInfos()
    }

    /**
     * Opens the picker on selectedDate rather than on today.
     */
    fun showDatePicker() {
        val now = Calendar.getInstance()
        now.time = selectedDate
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH)
        val day = now.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(this, dateSetListener, year, month, day).show()
    }

    /**
     * Uses the same id_path form as the profile's BOARD_NAME. Before any list is shown this is the
     * WORLDCUP_ID extra, possibly 0.
     */
    fun openBoard() {
        val boardName = "${worldcupId}_${whatTodayInfo.whatTodayJsonPath}"

        val intent = Intent(applicationContext, GameBoardMainActivity::class.java)
        intent.putExtra("BOARD_NAME", boardName)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.worldcup_rank_activity)

        //0. AdInfo 생성
        val adInfo = AdInfo("YOUR_ADMIXER_APP_KEY")

        //1. Find AdView in layout
        val adView = findViewById<View>(R.id.ads) as AdView

        //2. Set AdInfo
        adView.setAdInfo(adInfo, this)

        //3. Set AdAnimation
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        // Read before loading starts so showList can reselect this entry once the list is ranked.
        worldcupId = intent.getIntExtra("WORLDCUP_ID", 0)

        DebugLog.debug(tagName, "onCreate worldcupId : $worldcupId")
        // Starts the asynchronous chain of Firebase items, game infos and then scores; the buttons
        // below respond before it finishes.
        loadWorldcupItems()

        adlibManager = AdlibManager("YOUR_ADLIB_API_KEY")
        adlibManager!!.onCreate(this)
        loadInterstitial()
        findViewById<Button>(ResourceIds.ViewIds.ranking_date_button).setOnClickListener {
            showDatePicker()
        }

        findViewById<Button>(ResourceIds.ViewIds.ranking_board_button).setOnClickListener {
            openBoard()
        }
    }

    fun updateJsonPath() {
        jsonPath = "${whatTodayInfo.whatTodayJsonPath}_ko.json"
    }

    fun fetchGameInfos() {
        // Relies on updateJsonPath having set jsonPath.
        val call: Call<ArrayList<WhatTodayGameInfo>> = ServiceFactory.createJsonApi().getGameInfo(jsonPath, whatTodayInfo.whatTodayJsonPath)
        call.enqueue(object : Callback<ArrayList<WhatTodayGameInfo>> {
            override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>,
                                    response: Response<ArrayList<WhatTodayGameInfo>>?) {
                val infos = response?.body()
                // A null body, which Retrofit gives for error responses, and a failure both retry
                // at once, with no limit or delay.
                if (infos == null) {
                    fetchGameInfos()
                } else {
                    gameInfos = infos
                    // Entries start in response order with default score and rank until
                    // onPeriodSelected fills them in.
                    rankedItems = ArrayList()
                    for (gameInfo in gameInfos) {
                        val item = WorldcupItemWithRank()
                        item.whatTodayGameInfo = gameInfo
                        rankedItems!!.add(item)
                    }
                    // Left empty here; resetScores fills it in the onPeriodSelected call just
                    // below.
                    rankedItemsById = Hashtable()
                    initRecyclerView()
                    onPeriodSelected(periodDay)
                }
            }

            override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                fetchGameInfos()
            }
        })
    }

    /**
     * Every entry goes back to score 0 and rank 1, so items missing from the next response show 0.
     * Also registers each entry by id, which is how rankedItemsById gets filled.
     */
    fun resetScores() {
        if (rankedItems == null) {
            return
        }
        for (i in rankedItems!!.indices) {
            rankedItems!![i].score = 0
            rankedItems!![i].rank = 1
            rankedItemsById!![rankedItems!![i].whatTodayGameInfo!!.id] = rankedItems!![i]
        }
    }

    /**
     * If the range is not set yet, Gson serializes the null RankingInfo as the text null, and that
     * is what gets sent.
     */
    fun fetchScores() {
        var rankingInfo: RankingInfo? = null
        val end = endTime
        val start = startTime
        if (end != null && start != null) {
            rankingInfo = RankingInfo(whatTodayInfo.whatTodayJsonPath, start, end)
        }
        val rankingInfoString = Gson().toJson(rankingInfo)
        val call: Call<ArrayList<WorldcupItemRank>> = ServiceFactory.createBackupApi().getRanking(rankingInfoString)
        call.enqueue(object : Callback<ArrayList<WorldcupItemRank>> {
            override fun onResponse(call: Call<ArrayList<WorldcupItemRank>>,
                                    response: Response<ArrayList<WorldcupItemRank>>?) {
                val counts = response?.body()
                // Retries like fetchGameInfos: immediately and without limit.
                if (counts == null) {
                    fetchScores()
                } else {
                    itemCounts = counts
                    onScoresLoaded()
                }
            }

            override fun onFailure(call: Call<ArrayList<WorldcupItemRank>>, t: Throwable) {
                fetchScores()
            }
        })
    }

    /**
     * Scores must be applied before ranking, since computeRanks sorts by them.
     */
    fun onScoresLoaded() {
        if (itemCounts != null) {
            applyScores()
            computeRanks()
        }
        showList()
    }

    /**
     * rankedItems is sorted by now, so the entry is found by id rather than by its old position.
     * An id of 0 or less picks the top entry.
     */
    fun showList() {
        if (rankedItems.isNullOrEmpty()) {
            return
        }
        var index: Int
        if (worldcupId <= 0) {
            worldcupId = rankedItems!![0].whatTodayGameInfo!!.id
            index = 0
        } else {
            index = rankedItems!!.indexOf(rankedItemsById!![worldcupId])
        }
        DebugLog.debug(tagName, "listViewShow index : $index")
        showListAt(index)
    }

    fun updateDateText() {
        findViewById<TextView>(ResourceIds.ViewIds.ranking_date_textview).text = DateFormatter.formatByPattern(2, selectedDate)
    }

    /**
     * Writes counts into the shared entry objects through the id table. Ids not in the table are
     * ignored, a duplicate id keeps the later count, and a null count throws, is printed and
     * leaves the score at 0.
     */
    fun applyScores() {
        if (rankedItemsById == null || rankedItemsById!!.size <= 0) {
            return
        }
        for (i in itemCounts!!.indices) {
            try {
                val count = itemCounts!![i]
                val rankedItem = rankedItemsById!![count.worldcupItemId]
                if (rankedItem != null) {
                    rankedItem.score = count.count!!
                }
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
        }
    }

    /**
     * Sorts in place with ScoreComparator, then gives competition ranks: tied entries share a rank
     * and the next distinct score skips past them. Scores 10, 10, 7, 5, 5, 1 in that order get 1,
     * 1, 3, 4, 4, 6; at 7 the rank becomes 1 + 1 tie + 1 = 3.
     */
    fun computeRanks() {
        if (rankedItems == null) {
            return
        }
        Collections.sort<WorldcupItemWithRank>(rankedItems!!, ScoreComparator())
        var rank = 0
        var tieCount = 0
        var lastScore = -1
        for (i in rankedItems!!.indices) {
            // Equal to the previous score: the rank stays and the tie count grows.
            if (lastScore == rankedItems!![i].score) {
                tieCount++
            } else {
                // A new score moves past the previous entry and every tie behind it.
                rank += tieCount + 1
                tieCount = 0
            }
            rankedItems!![i].rank = rank
            lastScore = rankedItems!![i].score
        }
    }

    /**
     * Needs adlibManager, which onCreate sets just before calling this.
     */
    fun loadInterstitial() {
        adlibManager!!.loadFullInterstitialAd(this)
    }

    companion object {
        private val tagName = WorldcupItemRankingActivity::class.java.simpleName
        /**
         * Compared directly against spinner positions, so their order must follow the rank_menu
         * entries.
         */
        private const val periodWeek = 1
        private const val periodMonth = 2
        private const val periodYear = 3
        private const val periodDay = 0
    }
}
