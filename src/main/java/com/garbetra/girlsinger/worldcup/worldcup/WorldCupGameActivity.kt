/*
 * Runs one elimination bracket. It loads the contender list over a JSON API, lets the player pick
 * a bracket size, and then shows two contenders at a time until one is left. remainingItems holds
 * the current round, and the pair on screen is read from its indices 0 and 1. allItems first holds
 * the fetched list and then collects each match's winner for the next round. A tap on an image
 * starts the exit animations, and when both have ended selectWinner records the pick and drops the
 * pair; it then binds the next pair, starts the next round or shows the final result. Images come
 * from detail entries read once from Firebase Realtime Database, with Firebase Storage as the
 * fallback, and the end screen offers ranking, board, replay, saving and sharing through Kakao or
 * the Android share chooser.
 */
package com.garbetra.girlsinger.worldcup.worldcup

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.admixer.AdInfo
import com.admixer.AdView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.kakao.kakaolink.KakaoLink
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder
import com.kakao.util.KakaoParameterException
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds.ViewIds
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.garbetra.girlsinger.worldcup.util.UserManager
import com.garbetra.girlsinger.worldcup.ranking.WorldcupItemRankingActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorldCupGameActivity : com.garbetra.girlsinger.worldcup.activity.BaseActivity() {
    /**
     * Read lazily from the "INFO" extra on first access. A missing or differently typed extra
     * makes that access throw, and the load, share and navigation paths here all read it.
     */
    private val whatTodayInfo: com.garbetra.girlsinger.worldcup.model.WhatTodayInfo by lazy {
        intent.getSerializableExtra("INFO")
        as com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
    }
    private lateinit var kakaoMessageBuilder: KakaoTalkLinkMessageBuilder
    private var kakaoLink: KakaoLink? = null

    /**
     * Set by showFinalResult once the winner's image location is known, and sent as the image of
     * the Kakao message. It stays empty until then, including while the Storage lookup is still
     * pending.
     */
    private var finalImageUrl: String = ""

    /**
     * Filled by fetchDetailItems. When it is empty, bindRoundItems and showFinalResult load no
     * image at all, so the views keep what they showed, such as the loading drawable that
     * selectWinner sets.
     */
    var detailItems = ArrayList<com.garbetra.girlsinger.worldcup.model.WorldcupItem>()
        private set

    var roundSelectDialog: com.garbetra.girlsinger.worldcup.account.RoundSelectDialog? = null
        private set
    /**
     * Set only by showFinalResult; the ranking and board buttons read its id.
     */
    var winner: com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo? = null
        private set
    /**
     * 1-based number of the match on screen within the current round, shown by updateTitleBar
     * against totalMatches.
     */
    var currentMatch: Int = 0
    var totalMatches: Int = 0

    /**
     * Holds the whole fetched list until shuffleItems moves the chosen number of contenders out.
     * From then on it collects each match's winner, and selectWinner turns it into the next round
     * when remainingItems runs out.
     */
    var allItems: ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>? = null
    /**
     * Contenders still to play in the current round; each match takes indices 0 and 1 and removes
     * both.
     */
    private var remainingItems = ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>()
    /**
     * Index into remainingItems of the tapped side, 0 for left and 1 for right. It is kept until
     * the exit animations finish.
     */
    private var selectedIndex: Int = 0
    /**
     * Completion flag for the left exit animation, paired with secondAnimationDone for the right
     * one. Both stay true after a pick until the next tap.
     */
    private var firstAnimationDone: Boolean = false
    private var secondAnimationDone: Boolean = false
    private lateinit var leftExitAnimation: Animation
    private lateinit var rightExitAnimation: Animation
    private lateinit var leftEnterAnimation: Animation
    private lateinit var rightEnterAnimation: Animation
    private lateinit var fadeAnimation: Animation
    private lateinit var leftExitListener: AnimationListener
    private lateinit var rightExitListener: AnimationListener
    /**
     * Guards loadGameData so that the game data is fetched only on the first onCreate of this
     * instance.
     */
    private var firstLaunch: Boolean = true
    private var jsonFileName: String = ""
    /**
     * Bracket size. The number chosen in the round select dialog replaces it before shuffleItems
     * uses it.
     */
    private var itemCount: Int = 128
    private var startPosition: Int = -1
    private var gameName: String = ""
    private var roundLabel: String = ""

    /**
     * Wires the end screen buttons and the two contender images. Ranking and board read winner,
     * which only the final screen sets. If winner is still null, the ranking extra is null and the
     * board name starts with "null", such as "null_" followed by the JSON path.
     */
    private fun bindClickListeners() {
        findViewById<Button>(ViewIds.ranking_button).setOnClickListener {
            val intent = Intent(applicationContext, WorldcupItemRankingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INFO", whatTodayInfo)
            intent.putExtra("WORLDCUP_ID", winner?.id as Serializable?)
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.board_button).setOnClickListener {
            val boardName = winner?.id.toString() + "_" + whatTodayInfo.whatTodayJsonPath
            val intent = Intent(applicationContext, GameBoardMainActivity::class.java)
            intent.putExtra("BOARD_NAME", boardName)
            startActivity(intent)
        }
        // finish is called before the new instance starts with the same INFO extra, so the replay
        // replaces this screen rather than stacking on top of it. The new instance fetches and
        // shuffles from scratch.
        findViewById<Button>(ViewIds.again_button).setOnClickListener {
            finish()
            val intent = Intent(applicationContext, WorldCupGameActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INFO", whatTodayInfo)
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.image_save_button).setOnClickListener(View.OnClickListener {
            saveFinalImage()
        })
        findViewById<Button>(ViewIds.kakao_send_button).setOnClickListener {
            showKakaoSendDialog()
        }
        findViewById<Button>(ViewIds.facebook_send_button)
            .setOnClickListener(View.OnClickListener {
                shareImage()
            })
        // Both images go through imageClick, which tells them apart by view id.
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).setOnClickListener { imageClick(it) }
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).setOnClickListener { imageClick(it) }
    }

    /**
     * Shuffles the fetched list in place and copies its first itemCount entries into
     * remainingItems, so a bracket of 16 from a list of 40 plays 16 random contenders. itemCount
     * must not exceed the list size, or the indexing throws. Clearing allItems afterwards leaves
     * it empty to collect the winners of the first round.
     */
    private fun shuffleItems() {
        allItems?.shuffle()
        for (n in 0..itemCount - 1) {
            remainingItems.add(allItems!![n])
        }
        allItems?.clear()
    }

    /**
     * Builds the two exit listeners and the two enter animations. The exit animations themselves
     * are loaded per tap in hideRoundViews.
     */
    private fun initAnimations() {
        // The next match starts only once both exit animations have finished.
        leftExitListener = object : AnimationListener {
            // selectWinner runs only from whichever exit animation ends second, because it checks
            // the flag the other listener sets. It settles the side imageClick picked. imageClick
            // clears both flags before each pick.
            override fun onAnimationEnd(animation: Animation) {
                if (secondAnimationDone) {
                    selectWinner(selectedIndex)
                }
                firstAnimationDone = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }
        rightExitListener = object : AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (firstAnimationDone) {
                    selectWinner(selectedIndex)
                }
                secondAnimationDone = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }
        // Each enter listener makes its image unclickable while it slides in and clickable again
        // when it ends, so a tap cannot start a match before the pair is fully shown.
        val leftEnterListener = object : AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(ViewIds.worldcup_game_left_image).isClickable = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {
                findViewById<ImageView>(ViewIds.worldcup_game_left_image).isClickable = false
            }
        }
        val rightEnterListener = object : AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(ViewIds.worldcup_game_right_image).isClickable = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {
                findViewById<ImageView>(ViewIds.worldcup_game_right_image).isClickable = false
            }
        }
        rightEnterAnimation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.left_visible)
        rightEnterAnimation.setAnimationListener(rightEnterListener)
        leftEnterAnimation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.right_visible)
        leftEnterAnimation.setAnimationListener(leftEnterListener)
    }

    /**
     * Runs only while the left image is not visible. hideRoundViews sets the images GONE on each
     * pick, so every later bindRoundItems replays the slide-in, and a call while the pair is still
     * visible changes nothing. The VS image gets a freshly loaded fade each time.
     */
    private fun startEnterAnimations() {
        if (findViewById<ImageView>(ViewIds.worldcup_game_left_image).visibility != View.VISIBLE) {
            findViewById<ImageView>(ViewIds.worldcup_game_left_image).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.worldcup_game_right_image).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.vs_image).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.text_left).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.text_right).visibility = View.VISIBLE
            fadeAnimation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.fade)
            findViewById<ImageView>(ViewIds.worldcup_game_right_image).startAnimation(rightEnterAnimation)
            findViewById<ImageView>(ViewIds.worldcup_game_left_image).startAnimation(leftEnterAnimation)
            findViewById<ImageView>(ViewIds.vs_image).startAnimation(fadeAnimation)
            findViewById<Button>(ViewIds.text_right).startAnimation(rightEnterAnimation)
            findViewById<Button>(ViewIds.text_left).startAnimation(leftEnterAnimation)
        }
    }

    /**
     * The listeners are attached again because hideRoundViews has just replaced both Animation
     * objects. Without this step neither listener would run, and the game would never leave the
     * current pair.
     */
    private fun startExitAnimations() {
        leftExitAnimation.setAnimationListener(leftExitListener)
        rightExitAnimation.setAnimationListener(rightExitListener)
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).startAnimation(rightExitAnimation)
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).startAnimation(leftExitAnimation)
    }

    /**
     * Pops the framework fragment back stack; the round dialog's cancel path calls it just before
     * finish.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun popFragmentBackStack() {
        fragmentManager.popBackStack()
    }

    /**
     * Shows the message in a plain alert with only an OK button; used for Kakao setup and send
     * errors.
     */
    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create().show()
    }

    /**
     * Composes the Kakao message from the share text, finalImageUrl and the final image view's
     * intrinsic size, adds the app button and sends it. Kakao parameter errors are shown in the
     * alert instead of being thrown. Afterwards the caller replaces kakaoMessageBuilder, so each
     * send starts from a builder with no parts added.
     */
    private fun shareKakaoLink(textType: String, linkType: String, imageType: String, buttonType: String) {
        val worldcupName: String? = winner?.name
        val name = UserManager.getInstance().selectName(whatTodayInfo)
        val appName = resources.getString(R.string.app_name)
        val shareMessage = buildShareMessage(appName, name, worldcupName?:"")
        try {
            kakaoMessageBuilder.addText(shareMessage)
            val imageUrl = finalImageUrl
            val width = findViewById<ImageView>(ViewIds.final_game_imageview).drawable.intrinsicWidth
            val height = findViewById<ImageView>(ViewIds.final_game_imageview).drawable.intrinsicHeight
            kakaoMessageBuilder.addImage(imageUrl, width, height)
            kakaoMessageBuilder.addAppButton(getString(R.string.kakaolink_appbutton))
            kakaoLink!!.sendMessage(kakaoMessageBuilder.build(), this)
        } catch (e: KakaoParameterException) {
            val message = e.message!!
            showErrorDialog(message)
        }
    }

    /**
     * Maps the number of contenders left in a round to a flag image and a round label. Only 2, 4,
     * 8, 16, 32, 64 and 128 change the image; any other number keeps the previous one. For 16 the
     * label is "16" followed by the round suffix string, while 2 uses the final label, and
     * updateTitleBar then shows it.
     */
    fun updateRoundLabel(round: Int) {
        if (round == FINAL_ROUND) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_final)
        } else if (round == ROUND_OF_4) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_4)
        } else if (round == ROUND_OF_8) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_8)
        } else if (round == ROUND_OF_16) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_16)
        } else if (round == ROUND_OF_32) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_32)
        } else if (round == ROUND_OF_64) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_64)
        } else if (round == ROUND_OF_128) {
            findViewById<ImageView>(ViewIds.battle_imageview).setImageResource(R.drawable.battle_flag_128)
        }
        if (round == FINAL_ROUND) {
            roundLabel = resources.getString(R.string.worldcup_game_fianl)
        } else {
            roundLabel = round.toString() + resources.getString(R.string.worldcup_game_round)
        }
        updateTitleBar()
    }

    /**
     * Builds the JSON file name and starts the fetch. Exceptions thrown while starting it are
     * printed instead of passed on, which leaves the screen without a round dialog.
     */
    fun loadGameData(position: Int) {
        try {
            buildJsonFileName()
            fetchGameInfo()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Settles one match. The chosen contender is appended to allItems and recorded, and then both
     * contenders of the pair are removed. When the round is used up, the winners become the new
     * round: with 8 contenders, four matches leave 4 winners, then 2, then 1, and at that point
     * the final result is shown. An empty list returns at once.
     */
    fun selectWinner(index: Int) {
        if (remainingItems.size == 0) {
            return
        }
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).setImageResource(R.drawable.loading)
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).setImageResource(R.drawable.loading)
        allItems?.add(remainingItems[index])
        val winnerItem: com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo = remainingItems[index]
        recordWinner(winnerItem)
        // Index 1 is removed before index 0. Removing index 0 first would shift the right
        // contender to index 0, and the following removeAt(1) would then drop the next match's
        // first contender instead.
        remainingItems.removeAt(SECOND)
        remainingItems.removeAt(FIRST)
        currentMatch++
        if (remainingItems.size == 0) {
            remainingItems.clear()
            val nextItems = allItems?.clone()
            remainingItems = nextItems as ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>
            allItems?.clear()
            prepareRound()
        }
        // One contender left means the bracket is done. With two or more, the next pair at indices
        // 0 and 1 is shown and the title is updated.
        if (remainingItems.size == 1) {
            showFinalResult()
        } else {
            bindRoundItems()
            updateTitleBar()
        }
    }

    /**
     * Resets the two completion flags, locks both images against further taps and starts the exit
     * animation set for the tapped side. selectedIndex is read later by the exit listeners, not
     * here. A view with any other id leaves both images locked and starts nothing.
     */
    fun imageClick(view: View) {
        firstAnimationDone = false
        secondAnimationDone = false
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).isClickable = false
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).isClickable = false
        when (view.id) {
            R.id.worldcup_game_left_image -> {
            hideRoundViews(View.FOCUS_LEFT)
            selectedIndex = FIRST}
            R.id.worldcup_game_right_image -> {
            hideRoundViews(View.FOCUS_RIGHT)
            selectedIndex = SECOND}
        }
    }

    /**
     * Reads the worldcup node for this JSON path once and rebuilds detailItems from it. A list
     * read from the database holds null for missing indices, and those entries are skipped.
     * Missing content, subContent or starImagePath become empty strings. A cancellation is only
     * logged and leaves detailItems as it was.
     */
    fun fetchDetailItems() {
        FirebaseDatabase.getInstance().reference.child("worldcup")
            .child(whatTodayInfo.whatTodayJsonPath).addListenerForSingleValueEvent(
            object : ValueEventListener {
                override fun onCancelled(error: DatabaseError?) {
                    DebugLog.warn(TAG, "getWorldcupItem:onCancelled " + error?.toException())
                }

                override fun onDataChange(snapshot: DataSnapshot?) {
                    try {
                        if (snapshot != null) {
                            DebugLog.debug(TAG, "dataSnapshot value " + snapshot.value)
                            val list = snapshot.value as List<Map<String, Any>?>
                            detailItems.clear()
                            for (map in list) {
                                if (map != null) {
                                    val id = map["id"] as String
                                    val name = map["name"] as String
                                    val content = map["content"] as String?
                                    val contentText = content ?: ""
                                    val subContent = map["subContent"] as String?
                                    val subContentText = subContent ?: ""
                                    val starImagePath = map["starImagePath"] as String?
                                    val starImagePathText = starImagePath ?: ""
                                    detailItems.add(com.garbetra.girlsinger.worldcup.model.WorldcupItem(id, name, contentText, subContentText, starImagePathText))
                                    DebugLog.debug(TAG, "dataSnapshot list : " + map)
                                }
                            }
                        }
                    } catch (e: RuntimeException) {
                        // An absent node, a node read back as a map, or an entry without id or
                        // name throws NullPointerException or ClassCastException; the entries read
                        // so far are kept.
                    }
                }
            }
        )
    }

    /**
     * Asks for confirmation and, on OK, sends the Kakao message and then replaces
     * kakaoMessageBuilder. The four type strings are read here and passed through to
     * shareKakaoLink.
     */
    fun showKakaoSendDialog() {
        // Kakao setup failed in onCreate, which showed its error; there is nothing to send with.
        if (kakaoLink == null) return
        val textType = getString(R.string.use_text)
        val linkType = getString(R.string.use_weblink)
        val imageType = getString(R.string.use_image)
        val buttonType = getString(R.string.use_appbutton)
        val sendMessage = getString(R.string.kakaolink_send_message)
        DebugLog.debug(TAG, "message : " + sendMessage)
        DebugLog.debug(TAG, "finalImagePath : " + winner?.imagePath)
        AlertDialog.Builder(this)
            .setTitle(R.string.send_message)
            .setMessage(sendMessage)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                shareKakaoLink(textType, linkType, imageType, buttonType)
                kakaoMessageBuilder = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, which -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Appends "_ko.json" to the JSON path, so a path of "idol" becomes "idol_ko.json".
     * fetchGameInfo sends this name together with the path.
     */
    fun buildJsonFileName() {
        jsonFileName = StringBuilder().append(
            whatTodayInfo.whatTodayJsonPath).append("_").append("ko").append(".json"
        ).toString()
    }

    /**
     * Starts the detail read first, so it can run while the Kakao client, animations, game fetch,
     * ad view and click listeners are set up. If getKakaoLink throws, kakaoLink stays null, which
     * showKakaoSendDialog checks.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.worldcup_game_activity)
        fetchDetailItems()
        if (whatTodayInfo != null) {
            findViewById<TextView>(ViewIds.title_textView).text =
                UserManager.getInstance().selectName(whatTodayInfo)
        }
        try {
            kakaoLink = KakaoLink.getKakaoLink(applicationContext)
            kakaoMessageBuilder = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
        } catch (e: KakaoParameterException) {
            val message = e.message!!
            showErrorDialog(message)
        }
        initAnimations()
        if (firstLaunch) {
            loadGameData(startPosition)
            firstLaunch = false
        }
        val adInfo = AdInfo("ADMIXER_APP_KEY")
        var adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)
        bindClickListeners()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * When the first result of a save or share request is granted, the same action runs again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DebugLog.debug(TAG, "onRequestPermissionsResult : " + requestCode)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == SAVE_REQUEST_CODE) {
                    saveFinalImage()
                    return
                } else if (requestCode == SHARE_REQUEST_CODE) {
                    shareImage()
                    return
                }
            }
        }
        // Denied results and any other request code are passed on to EasyPermissions.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Requests the contender list for jsonFileName and the JSON path, and shows the round dialog
     * with it once a body arrives. A network failure or a response without a body starts the same
     * request again at once, with no delay and no count, so the dialog appears only after a
     * successful fetch.
     */
    fun fetchGameInfo() {
        DebugLog.debug(TAG, "getWhatTodayGameInfo jsonString : " + jsonFileName)
        DebugLog.debug(
            TAG, "getWhatTodayGameInfo whatTodayJsonPath : " + whatTodayInfo.whatTodayJsonPath)
        ServiceFactory.createJsonApi()
            .getGameInfo(jsonFileName, whatTodayInfo.whatTodayJsonPath).enqueue(
            object : Callback<ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>> {
                override fun onFailure(call: Call<ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>>, t: Throwable) { fetchGameInfo()
                }

                override fun onResponse(
                    call: Call<ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>>,
                    response: Response<ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>>?
                ) {
                    if (response != null && response.body() != null) {
                        allItems = response.body()
                        showRoundSelectDialog(allItems!!)
                    } else {
                        fetchGameInfo()
                    }
                }

            }
        )
    }

    /**
     * Formats the title bar string with gameName, roundLabel, currentMatch and totalMatches, in
     * that order; the format string decides how they appear.
     */
    fun updateTitleBar() {
        val string = resources.getString(R.string.worldcup_game_titlebar_label)
        val titleText = java.lang.String.format(string, gameName, roundLabel, currentMatch, totalMatches)
        findViewById<TextView>(ViewIds.titlebar_message_textview).text = titleText
    }

    fun bindRoundItems() {
        DebugLog.debug(TAG, "animationInit() : " + whatTodayInfo.whatTodayJsonPath)
        DebugLog.debug(TAG, "animationInit() : " + remainingItems[FIRST].name)

        val whatTodayJsonPath = whatTodayInfo.whatTodayJsonPath
        val leftImagePath = remainingItems[FIRST].imagePath
        val leftNameStart = leftImagePath.lastIndexOf("/") + 1
        val leftLength = leftImagePath.length
        val leftImageName = leftImagePath.substring(leftNameStart, leftLength)
        DebugLog.debug(TAG, "animationInit() : leftImageName " + leftImageName)
        if (detailItems.isNotEmpty()) {
            // The detail entry is found by its id, since gaps in the database list are skipped;
            // an id with no entry gives an empty path.
            val leftDetailImagePath = detailItems.find { it.id == "${remainingItems[FIRST].id}" }?.imagePath ?: ""
            if (leftDetailImagePath.isEmpty()) {
                mStorageRef.child("worldcup/$whatTodayJsonPath/$leftImageName").downloadUrl.addOnSuccessListener(
                        OnSuccessListener { uri ->
                            ImageLoader.loadImage(uri, findViewById<ImageView>(ViewIds.worldcup_game_left_image))
                        }
                    ).addOnFailureListener(OnFailureListener { })
            } else {
                ImageLoader.loadImage(leftDetailImagePath, findViewById<ImageView>(ViewIds.worldcup_game_left_image))
            }
        }
        // Same lookup as the left side, for index 1.
        val rightImagePath = remainingItems[SECOND].imagePath
        val rightNameStart = rightImagePath.lastIndexOf("/") + 1
        val rightLength = rightImagePath.length
        val rightImageName = rightImagePath.substring(rightNameStart, rightLength)
        DebugLog.debug(TAG, "animationInit() : $rightImageName")
        if (detailItems.isNotEmpty()) {
            val rightDetailImagePath = detailItems.find { it.id == "${remainingItems[SECOND].id}" }?.imagePath ?: ""
            if (rightDetailImagePath.isEmpty()) {
                mStorageRef.child("worldcup/$whatTodayJsonPath/$rightImageName").downloadUrl.addOnSuccessListener(
                        OnSuccessListener { uri ->
                            ImageLoader.loadImage(uri, findViewById<ImageView>(ViewIds.worldcup_game_right_image))
                        }
                    ).addOnFailureListener(OnFailureListener { })
            } else {
                ImageLoader.loadImage(rightDetailImagePath, findViewById<ImageView>(ViewIds.worldcup_game_right_image))
            }
        }
        // Names and formatted content go on the two text buttons before the slide-in starts.
        findViewById<Button>(ViewIds.text_left).text =
            remainingItems[FIRST].name + UserManager.getInstance().formatContent(remainingItems[FIRST])
        findViewById<Button>(ViewIds.text_right).text =
            remainingItems[SECOND].name + UserManager.getInstance().formatContent(remainingItems[SECOND])
        startEnterAnimations()
    }

    /**
     * Once checkSharePermission passes, saveImage writes the final image to a file, and that file
     * is shared through the system chooser. Nothing happens when saveImage returns null.
     */
    fun shareImage() {
        if (checkSharePermission()) {
            val saveImage = saveImage(findViewById<ImageView>(ViewIds.final_game_imageview))
            if (saveImage != null) {
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.putExtra("android.intent.extra.STREAM", saveImage)
                intent.type = "image/*"
                startActivity(Intent.createChooser(intent, "Share Image"))
            }
        }
    }

    /**
     * Switches to the end screen for the last remaining contender, sets winner for the ranking and
     * board buttons, and resolves the image the same way bindRoundItems does. finalImageUrl is set
     * at once for a detail path but only after the asynchronous Storage lookup for the fallback,
     * so a Kakao send before that completes uses an empty image URL.
     */
    fun showFinalResult() {
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).visibility = View.GONE
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).visibility = View.GONE
        (findViewById<View>(R.id.end_layout) as LinearLayout).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.final_game_imageview).visibility = View.VISIBLE
        val whatTodayJsonPath = whatTodayInfo.whatTodayJsonPath
        val imagePath = remainingItems[FIRST].imagePath
        val nameStart = imagePath.lastIndexOf("/") + 1
        val length = imagePath.length
        val imageName = imagePath.substring(nameStart, length)
        if (detailItems.isNotEmpty()) {
            val detailImagePath = detailItems.find { it.id == "${remainingItems[FIRST].id}" }?.imagePath ?: ""
            if (detailImagePath.isEmpty()) {
                mStorageRef.child("worldcup/$whatTodayJsonPath/$imageName").downloadUrl.addOnSuccessListener(
                        OnSuccessListener { uri ->
                            finalImageUrl = uri.toString()
                            ImageLoader.loadImage(uri, findViewById<ImageView>(ViewIds.final_game_imageview))
                        }
                    ).addOnFailureListener(OnFailureListener {  })
            } else {
                finalImageUrl = detailImagePath
                ImageLoader.loadImage(detailImagePath, findViewById<ImageView>(ViewIds.final_game_imageview))
            }
        }
        findViewById<TextView>(ViewIds.end_text).text = remainingItems[FIRST].name
        winner = remainingItems[FIRST]
        findViewById<ImageView>(ViewIds.final_game_imageview).startAnimation(
                AnimationUtils.loadAnimation(applicationContext
                , R.anim.push_left_in)
        )
        findViewById<ImageView>(ViewIds.battle_imageview).visibility = View.GONE
        (findViewById<View>(R.id.name_layout) as LinearLayout).visibility = View.GONE
    }

    /**
     * Resets the counters for a new round of size contenders; 8 gives match 1 of 4. The round
     * label is updated for any size other than 1, since a single contender means the bracket is
     * over and showFinalResult follows.
     */
    fun prepareRound() {
        DebugLog.debug(TAG, "mWorldcupTempItems.size() : " + remainingItems.size)
        val size = remainingItems.size
        currentMatch = 1
        totalMatches = size / 2
        if (size != SINGLE) {
            if (size == PAIR) {
                updateRoundLabel(size)
            } else {
                updateRoundLabel(size)
            }
        }
    }

    /**
     * After checkSavePermission passes, saves the final image's drawable through FileUtil half a
     * second later on this thread's Handler. The drawable is read when the delay ends, not at the
     * tap.
     */
    fun saveFinalImage() {
        if (checkSavePermission()) {
            Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        FileUtil.getInstance().saveBitmap(findViewById<ImageView>(ViewIds.final_game_imageview).drawable)
                    }
                }, 500
            )
        }
    }

    /**
     * Writes the image view's bitmap as a PNG to the public Downloads directory, named with the
     * current time in milliseconds, and returns a file Uri for it. A drawable that is not a
     * BitmapDrawable, or an IOException while writing, gives null. PNG is lossless, so the quality
     * value of 90 does not change the output.
     */
    fun saveImage(imageView: ImageView): Uri? {
        var uri: Uri? = null
        if (imageView.drawable is BitmapDrawable) {
            val bitmap = (imageView.drawable as BitmapDrawable).bitmap
            try {
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "share_image_" + System.currentTimeMillis() + ".png"
                )
                file.parentFile.mkdirs()
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    90,
                    fileOutputStream
                )
                fileOutputStream.close()
                uri = Uri.fromFile(file)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return uri
    }

    /**
     * Fills the result_title string with the app name, the selected name, the winner's name and
     * the app name again, in that order.
     */
    fun buildShareMessage(appName: String, name: String, worldcupName: String): String {
        return getString(
            R.string.result_title, appName, name, worldcupName, appName)
    }

    /**
     * Records one pick. A transaction increments hart and levelScore for the current user, and the
     * pick is uploaded as JSON with a score of 1 to the backup API. Both results are ignored apart
     * from a log line for the transaction. This runs for every match, not only for the final
     * winner.
     */
    fun recordWinner(worldcupItem: com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo) {
        val sendItem = com.garbetra.girlsinger.worldcup.model.SendWorldcupItem()
        sendItem.id = worldcupItem.id
        sendItem.name = worldcupItem.name
        sendItem.whatTodayJsonPath = whatTodayInfo.whatTodayJsonPath
        sendItem.userId = UserManager.getInstance().currentEmail
        sendItem.score = 1
        var reference: DatabaseReference = mDatabase.child("users").child(uid)
        runWinnerTransaction(reference)
        val json = Gson().toJson(sendItem)
        ServiceFactory.createBackupApi().uploadWorldcupItem(json).enqueue(
            object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {}

                override fun onResponse(
                    call: retrofit2.Call<Any>,
                    response: retrofit2.Response<Any>
                ) {
                }
            }
        )
    }

    /**
     * The database may run doTransaction more than once, retrying with the current server value;
     * each run adds 1 to both fields of the value it is given. A null value, as for a node that
     * does not exist, commits the data unchanged.
     */
    private fun runWinnerTransaction(reference: DatabaseReference) {
        reference.runTransaction(
            object : Transaction.Handler {
                override fun doTransaction(mutableData: MutableData): Transaction.Result {
                    val value = mutableData.getValue(User::class.java)
                    if (value == null) {
                        return Transaction.success(mutableData)
                    }
                    value.hart = value.hart + 1
                    value.levelScore = value.levelScore + 1
                    mutableData.value = value
                    return Transaction.success(mutableData)
                }

                override fun onComplete(
                    e: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?
                ) {
                    DebugLog.debug(TAG, "postTransaction:onComplete:$e")
                }
            }
        )
    }

    /**
     * Shows the bracket size dialog for the fetched list. OK reads the chosen gameNumber, sets the
     * counters (32 gives match 1 of 16), reveals the game layout, labels the round, and then
     * shuffles and binds the first pair. shuffleItems must run before bindRoundItems, which reads
     * remainingItems. Cancel pops the back stack and closes the screen.
     */
    fun showRoundSelectDialog(worldcupItems: ArrayList<com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo>) {
        roundSelectDialog =
            com.garbetra.girlsinger.worldcup.account.RoundSelectDialog.RoundSelectDialogBuilder(this, worldcupItems)
                .setCancelable(true).setOkListener { dialog: Dialog, which: Int ->
                    val gameNumber = roundSelectDialog?.gameNumber
                    itemCount = gameNumber!!
                    totalMatches = itemCount / 2
                    currentMatch = 1
                    findViewById<ImageView>(ViewIds.battle_imageview).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(ViewIds.game_layout).visibility =
                        View.VISIBLE
                    updateRoundLabel(itemCount)
                    shuffleItems()
                    bindRoundItems()
                }.setCancelListener { dialog: Dialog, which: Int ->
                    popFragmentBackStack()
                    finish()
                }.show()
    }

    /**
     * Hides both images and the VS image before starting the exit animations chosen for direction.
     */
    private fun hideRoundViews(direction: Int) {
        findViewById<ImageView>(ViewIds.worldcup_game_right_image).visibility = View.GONE
        findViewById<ImageView>(ViewIds.worldcup_game_left_image).visibility = View.GONE
        findViewById<ImageView>(ViewIds.vs_image).visibility = View.GONE
        // Only FOCUS_RIGHT selects the first animation set. Any other value uses the second.
        // Fresh Animation objects are loaded on every call, which is why startExitAnimations
        // attaches the listeners again each time.
        if (direction == View.FOCUS_RIGHT) {
            rightExitAnimation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.left_gone_center)
            leftExitAnimation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.left_gone)
        } else {
            rightExitAnimation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.right_gone)
            leftExitAnimation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.right_gone_center)
        }
        startExitAnimations()
    }

    /**
     * FINAL_ROUND through ROUND_OF_128 are counts of contenders left in a round, matched by
     * updateRoundLabel. FIRST and SECOND are the indices of the pair in remainingItems, and PAIR
     * and SINGLE are list sizes that prepareRound checks.
     */
    companion object {
        private val TAG = WorldCupGameActivity::class.java.simpleName
        const val FINAL_ROUND: Int = 2
        const val ROUND_OF_4: Int = 4
        const val ROUND_OF_8: Int = 8
        const val ROUND_OF_16: Int = 16
        const val ROUND_OF_32: Int = 32
        const val ROUND_OF_64: Int = 64
        const val ROUND_OF_128: Int = 128
        private const val FIRST: Int = 0
        private const val PAIR: Int = 2
        private const val SINGLE: Int = 1
        private const val SECOND: Int = 1
    }
}
