/*
 * Takes a typed name and today's date and uses them to pick one entry from a game list downloaded
 * for the topic in the "INFO" extra, then opens WhatTodayGameResultActivity with that entry.
 * onCreate shows the topic's Korean name and image, builds the JSON path and starts the download,
 * which later replaces gameInfoList. The start button checks the input and the list, then shows
 * the progress dialog. The pick itself happens only when that dialog is dismissed, in
 * dismissListener.
 */
package com.garbetra.girlsinger.worldcup.whattoday

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.ProgressDialog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date

class WhatTodayGameActivity : AppCompatActivity() {

    private var whatTodayInfo: WhatTodayInfo? = null
    private var jsonPath: String? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Starts empty and is replaced by the response body once the download answers. Retrofit gives
     * a null body for an unsuccessful response, and startGame's guard rejects that case as well.
     */
    var gameInfoList: ArrayList<WhatTodayGameInfo>? = ArrayList()

    private var resultString = ""

    /**
     * Runs only after startGame has seen a non-empty list and shown the dialog, which keeps the !!
     * and the modulo by size below from hitting a null or empty list.
     */
    private val dismissListener = DialogInterface.OnDismissListener {
        val userInputString = findViewById<EditText>(ResourceIds.ViewIds.inputEditText)!!.text.toString()

        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val formattedDate = sdf.format(Date())
        // The same name on the same day always gives the same entry, while a new date can change
        // it. For example, if the combined hash were -17 and the list held 5 entries, abs gives
        // 17, and 17 % 5 picks index 2.
        val gameInfoIndex = Math.abs((userInputString + formattedDate).hashCode()) % gameInfoList!!.size

        val intent = Intent(applicationContext, WhatTodayGameResultActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("INFO", whatTodayInfo)
        intent.putExtra("GAME_INFO", gameInfoList!![gameInfoIndex])
        intent.putExtra("RESULT_STRING", resultString)
        startActivity(intent)
    }

    fun getResultString(): String {
        // Throws if whatTodayInfo or its koName is null. onCreate calls this right after reading
        // the extra, so both the title and RESULT_STRING hold koName.
        resultString = whatTodayInfo?.koName!!
        return resultString
    }

    /**
     * 게임 정보 JSON 파일 경로를 생성한다.
     */
    fun buildJsonPath() {
        // For example, a whatTodayJsonPath of "game" gives "game_ko.json". This must run before
        // fetchGameInfo, which dereferences jsonPath with !!.
        jsonPath = whatTodayInfo!!.whatTodayJsonPath + "_" + "ko" + ".json"
    }

    fun fetchGameInfo() {
        DebugLog.debug(TAG, "getWhatTodayGameInfo() jsonString : " + jsonPath!!)
        DebugLog.debug(TAG, "getWhatTodayGameInfo() whatTodayJsonPath : " + whatTodayInfo!!.whatTodayJsonPath)
        val service = ServiceFactory.createJsonApi()
        // The request is asynchronous, so onCreate returns before either callback runs and the
        // start button can be pressed while the list is still empty.
        service.getGameInfo(jsonPath,
                whatTodayInfo!!.whatTodayJsonPath)
                .enqueue(object : Callback<ArrayList<WhatTodayGameInfo>> {
                    override fun onFailure(call: Call<ArrayList<WhatTodayGameInfo>>, t: Throwable) {
                        Toast.makeText(this@WhatTodayGameActivity.applicationContext, "failed", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<ArrayList<WhatTodayGameInfo>>, response: Response<ArrayList<WhatTodayGameInfo>>) {
                        gameInfoList = response.body()
                    }
                })
    }

    fun startGame() {
        val userInputString = findViewById<EditText>(ResourceIds.ViewIds.inputEditText)!!.text.toString()
        if (TextUtils.isEmpty(userInputString)) {
            val text = resources.getString(R.string.input_name)
            Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()
            return
        }
        // Without the game list (still loading, or its request failed) there is no entry to choose.
        if (gameInfoList.isNullOrEmpty()) {
            Toast.makeText(applicationContext, "failed", Toast.LENGTH_SHORT).show()
            return
        }

        // Nothing is picked here. The pick happens in dismissListener once this dialog closes.
        progressDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Clears the name field so the next game starts from empty input.
        if (findViewById<EditText>(ResourceIds.ViewIds.inputEditText) != null) {
            val inputEditText = findViewById<EditText>(ResourceIds.ViewIds.inputEditText)!!
            inputEditText.setText("")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_what_today_game)
        whatTodayInfo = intent.getSerializableExtra("INFO") as WhatTodayInfo
        val textView = findViewById<TextView>(ResourceIds.ViewIds.whatTodayTitleTextView)!!
        textView.text = getResultString()
        DebugLog.debug(TAG, "WhatTodayInfo : " + whatTodayInfo!!)
        // use image path and updateversion

        ImageLoader.loadImage(whatTodayInfo!!.imagePath + "?update=" + whatTodayInfo!!.updateVersion,
                findViewById<ImageView>(ResourceIds.ViewIds.whatImageView))
        progressDialog = ProgressDialog(this)
        progressDialog?.setOnDismissListener(dismissListener)
        buildJsonPath()
        fetchGameInfo()

        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")

        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        val startGameButton = findViewById<Button>(ResourceIds.ViewIds.whatGameButton)
        startGameButton.setOnClickListener { startGame() }
    }

    companion object {

        private val TAG = WhatTodayGameActivity::class.java.simpleName
    }
}
