/*
 * Runs a four-choice picture quiz over the lock screen. onCreate checks the quiz preference, hides
 * the layout and calls loadWhatTodayInfo. Its callback picks a random quiz set, builds its JSON
 * path and calls loadGameList. That response picks four items, makes the first the answer, shows
 * its image and labels the buttons in shuffled order. onClick then either submits the score, which
 * closes the overlay and the activity, or starts a two-second lockout run by CountdownTask through
 * wrongAnswered and remainSeconds. Any network failure also closes the overlay and finishes.
 */
package com.garbetra.girlsinger.worldcup.lockscreen

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.google.gson.Gson
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds.ViewIds
import com.garbetra.girlsinger.worldcup.model.SendWorldcupItem
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.garbetra.girlsinger.worldcup.util.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.util.Collections
import java.util.Random

class LockScreenActivity : Activity(), View.OnClickListener {
    companion object {
        private val TAG = LockScreenActivity::class.java.simpleName
    }

    /**
     * Set to this activity in onCreate and passed to the overlay's show once the quiz is ready.
     */
    private var hostActivity: Activity? = null
    private var whatTodayInfo: WhatTodayInfo? = null
    private var jsonPath: String? = null
    var lockScreenListener: LockScreenOverlay? = null
        private set
    /**
     * Seconds left in the wrong-answer lockout. CountdownTask counts it down and sets it back to 2
     * when it reaches zero.
     */
    var remainSeconds: Int = 2
    private var whatTodayInfos = arrayListOf<WhatTodayInfo>()

    private val buttons = arrayListOf<Button>()
    /**
     * The four choices for the current quiz, taken from the front of the shuffled game list.
     * Before the second shuffle, its first entry is the answer.
     */
    val displayedItems = arrayListOf<WhatTodayGameInfo>()
    var whatTodayGameInfos : ArrayList<WhatTodayGameInfo> = arrayListOf()
    var selectedItem : WhatTodayGameInfo? = null
    /**
     * Set once the correct answer is submitted, so the score is sent at most once per quiz.
     */
    private var answered = false
    var wrongAnswered = false

    /**
     * Handles the quiz-set list. On failure it shows a toast, dismisses the overlay and finishes.
     * On success it keeps a copy of the list, picks one entry at random and goes on to
     * loadGameList.
     */
    private val whatTodayCallback = object : retrofit2.Callback<ArrayList<WhatTodayInfo>> {
        override fun onFailure(call: Call<ArrayList<WhatTodayInfo>>, t: Throwable) {
            Toast.makeText(applicationContext, "failed", Toast.LENGTH_SHORT).show()
            lockScreenListener?.dismiss()
            finish()
        }

        override fun onResponse(call: Call<ArrayList<WhatTodayInfo>>, response: Response<ArrayList<WhatTodayInfo>>) {
            // A non-success status has no body and is handled as a failure.
            whatTodayInfos = (response.body() ?: return onFailure(call, HttpException(response))).clone() as ArrayList<WhatTodayInfo>

            if( whatTodayInfos != null ){
                DebugLog.instance.debug(TAG, "whatTodayInfoArrayList : ${whatTodayInfos.size}")
            }

            val random = Random()
            // nextInt returns a value from 0 to size - 1, so for a list of five the index is one
            // of 0 to 4.
            val randomIndex = random.nextInt(whatTodayInfos.size)
            val selectedIndex = if ( whatTodayInfos.size < randomIndex ) {
                0
            } else {
                randomIndex
            }

            whatTodayInfo = whatTodayInfos[selectedIndex]
            // Order matters here: loadGameList reads jsonPath, so the path has to be built first.
            buildJsonPath()
            loadGameList()
        }
    }

    /**
     * Each run lowers remainSeconds by one and posts a new instance one second later until the
     * count reaches zero, then ends the lockout. Starting from 2: after one second the text reads
     * 1; after two seconds remainSeconds is back to 2, wrongAnswered is false and the text is
     * hidden.
     */
    inner class CountdownTask : Runnable {
        override fun run() {
            remainSeconds--
            findViewById<TextView>(ViewIds.remainTextView).setText("wrong result. remain second: ${remainSeconds}")
            if( remainSeconds > 0 ) {
                Handler().postDelayed(CountdownTask(), 1000)
            } else {
                remainSeconds = 2
                wrongAnswered = false
                findViewById<TextView>(ViewIds.remainTextView).setVisibility(View.GONE)
            }
        }

    }

    /**
     * Shuffles the given list in place, so the caller's own list is reordered.
     */
    fun shuffleItems( whatTodayGameInfos : ArrayList<WhatTodayGameInfo> ){
        Collections.shuffle(whatTodayGameInfos)
    }

    //region 등록 처리
    private val scoreCallback = object : retrofit2.Callback<Any> {
        // Both outcomes close the overlay and the activity; only failure also shows a toast. The
        // !! relies on onCreate having created the overlay before any click could submit.
        override fun onFailure(call: Call<Any>, t: Throwable) {
            lockScreenListener!!.dismiss()
            finish()
            Toast.makeText(applicationContext, "send failed", Toast.LENGTH_SHORT).show()
        }

        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            lockScreenListener!!.dismiss()
            finish()
        }
    }

    /**
     * Builds a SendWorldcupItem from the chosen answer, the current quiz set's path and the
     * signed-in user's email, with a fixed score of 1. It sends the item as a JSON string, and
     * scoreCallback then finishes the activity.
     */
    fun submitScore( worldcupItem: WhatTodayGameInfo ){
        val game = SendWorldcupItem()
        game.id = worldcupItem.id
        game.name = worldcupItem.name
        game.whatTodayJsonPath = whatTodayInfo!!.whatTodayJsonPath
        game.userId = UserManager.getInstance().getCurrentEmail()
        game.score = 1

        val json = Gson().toJson(game)
        ServiceFactory.createApi().uploadQuizItem(json).enqueue(scoreCallback)
    }

    //endregion



    fun loadWhatTodayInfo() {
        // The request is asynchronous, and whatTodayCallback carries the flow on.
        ServiceFactory.createBackupApi().getWhatTodayJson().enqueue(whatTodayCallback)
    }

    fun loadGameList() {
        DebugLog.instance.debug(TAG, "jsonString : ${jsonPath!!}")

        // Both the built file name and the raw quiz-set path are passed to the JSON service.
        ServiceFactory.createJsonApi().getGameInfo(jsonPath, whatTodayInfo!!.whatTodayJsonPath)
                .enqueue(object : Callback<ArrayList<WhatTodayGameInfo>> {
                    override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                        Toast.makeText(applicationContext, "failed", Toast.LENGTH_SHORT).show()
                        lockScreenListener?.dismiss()
                        finish()
                    }

                    override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>, response: Response<ArrayList<WhatTodayGameInfo>>) {
                        DebugLog.instance.debug(TAG, "whatTodayGameInfos : ${response.body()}")

                        whatTodayGameInfos = response.body() ?: return onFailure(call, HttpException(response))

                        // The first shuffle decides which four items appear. The second, after the
                        // answer is fixed, decides which button each label lands on.
                        shuffleItems(whatTodayGameInfos)

                        fillDisplayedItems()

                        // 첫번째 아이템에 정답 을 넣어준다. 텍스트만 셔플링해서 보여줄 예정
                        selectedItem = displayedItems[0]

                        // Appends updateVersion as a query value, so imagePath a.png with version
                        // 3 becomes a.png?update=3.
                        val imageUri = "${displayedItems[0].imagePath}?update=${displayedItems[0].updateVersion}"
                        ImageLoader.loadImage(imageUri, findViewById<ImageView>(ViewIds.remainImageView))

                        shuffleItems(displayedItems)

                        findViewById<Button>(ViewIds.button01).setText(displayedItems.get(0).name)
                        findViewById<Button>(ViewIds.button02).setText(displayedItems.get(1).name)
                        findViewById<Button>(ViewIds.button03).setText(displayedItems.get(2).name)
                        findViewById<Button>(ViewIds.button04).setText(displayedItems.get(3).name)
                        // The layout hidden in onCreate is shown only now that the image and
                        // labels are in place.
                        findViewById<RelativeLayout>(ViewIds.lockscreenRootLayout).visibility = View.VISIBLE

                        lockScreenListener?.show(hostActivity)
                    }

                })
    }

    fun buildJsonPath() {
        // For a whatTodayJsonPath of abc this gives abc_ko.json.
        jsonPath = "${whatTodayInfo!!.whatTodayJsonPath}_ko.json"
    }

    /**
     * Copies the first four entries of whatTodayGameInfos, so that list needs at least four items
     * for indices 0 to 3.
     */
    fun fillDisplayedItems(){
        displayedItems.clear()
        for (index in 0..3){
            displayedItems.add(whatTodayGameInfos[index])
        }
    }

    /**
     * Leaving out the call to super keeps the back key from closing the quiz.
     */
    override fun onBackPressed() {
        // 백키 처리 안함
    }

    override fun onClick(v: View) {
        // Clicks are ignored while a wrong-answer lockout is running, and once the answer is sent.
        if( wrongAnswered == true || answered ) {
            return
        }

        var button = v as Button
        // Compares the answer's name with the button label, so any button showing that name counts
        // as correct.
        if( selectedItem!!.name == button.text ){
            submitScore(selectedItem!!)
            answered = true
        } else {
            var vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(500)
            // Blocks further clicks until CountdownTask clears this flag after remainSeconds runs
            // out.
            wrongAnswered = true
            findViewById<TextView>(ViewIds.remainTextView).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.remainTextView).setText("wrong result. remain second: ${remainSeconds}")

            // 2초 동안 다시 못하게 하기 위함
            Handler().postDelayed(CountdownTask(), 1000)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lockscreen)
        val adInfo = AdInfo("YOUR_ADMIXER_APP_ID")
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)


        //region 잠금 화면 기능 설정이 ON 인 경우에만 실행 되도록
        var quizSetting = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("quiz_checkbox", false)
        // The preference defaults to false, so with no stored value the activity closes at once,
        // before the overlay is created. The safe call in onDestroy covers the null overlay.
        if( quizSetting == false ) {
            DebugLog.instance.debug(TAG, "quiz_checkbox : : ${quizSetting}")
            finish()
            return
        }
        //endregion


        //region 레이아웃이 보이지 않도록
        hostActivity = this
        findViewById<RelativeLayout>(ViewIds.lockscreenRootLayout).visibility = View.GONE
        lockScreenListener = LockScreenOverlay()
        // These flags let the window show above the keyguard, keep the screen on and dismiss the
        // keyguard.
        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        //endregion

        buttons += findViewById<Button>(ViewIds.button01)
        buttons += findViewById<Button>(ViewIds.button02)
        buttons += findViewById<Button>(ViewIds.button03)
        buttons += findViewById<Button>(ViewIds.button04)
        // All four buttons share this activity as their click listener, and onClick tells them
        // apart only by their text.
        for( item in buttons ) {
            item.setOnClickListener(this)
        }

        // Starts the network chain. Nothing is visible until loadGameList's response arrives.
        loadWhatTodayInfo()

    }

    /**
     * Dismisses the overlay whenever the activity is destroyed, including after the callbacks have
     * already called dismiss and finish.
     */
    override fun onDestroy() {
        lockScreenListener?.dismiss()
        super.onDestroy()
    }
}
