/*
 * Shows the result of a finished game. onCreate reads the game and world cup objects from the
 * intent extras and fills the title and result texts. It then looks up the result image's download
 * URL in storage and loads that image into the image view. The URL, the Kakao link and the message
 * builder are kept in fields that the share path reads later. The buttons save the shown image,
 * open the game's comment board, share through KakaoTalk after a confirmation dialog, or open the
 * wallpaper search by game name.
 */
package com.garbetra.girlsinger.worldcup.whattoday

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.admixer.AdInfo
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.UserManager
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity
import com.kakao.kakaolink.KakaoLink
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder
import com.kakao.util.KakaoParameterException

class WhatTodayGameResultActivity : BaseActivity() {
    private lateinit var whatTodayGameInfo: WhatTodayGameInfo // 게임정보
    private lateinit var whatTodayInfo: WhatTodayInfo // 월드컵 정보

    /**
     * Read from the intent on first access, which is when onCreate sets the title; it is null if
     * the extra is absent.
     */
    private val resultTitleString: String? by lazy {
        intent.getStringExtra("RESULT_STRING")
    }

    /**
     * Both Kakao fields stay null if getting the link or the builder throws in onCreate.
     */
    private var shareTemplate: KakaoTalkLinkMessageBuilder? = null
    private var kakaoLink: KakaoLink? = null
    private var resultImageUrl: String? = null // 결과이미지 URL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_what_today_game_result)

        // init AdView
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        // get game info
        whatTodayGameInfo = intent.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo
        // Both extras are required: if one is missing or has another type, the cast throws and
        // onCreate fails.
        whatTodayInfo = intent.getSerializableExtra("INFO") as WhatTodayInfo

        //Kakao setting
        try {
            kakaoLink = KakaoLink.getKakaoLink(applicationContext)
            shareTemplate = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
        } catch (e: KakaoParameterException) {
            // The error is shown to the user and onCreate goes on without Kakao sharing set up.
            showErrorDialog(e.message!!)
        }

        val titleTextView = findViewById<TextView>(ResourceIds.ViewIds.resultTitleTextView)
        titleTextView.text = resultTitleString

        val textView = findViewById<TextView>(ResourceIds.ViewIds.resultTextView)
        textView.text = whatTodayGameInfo.name

        val folderName = whatTodayInfo.whatTodayJsonPath
        val imagePath = whatTodayGameInfo.imagePath
        val lastIndex = imagePath.lastIndexOf("/")
        // Keeps only the file name, e.g. "a/b/c.png" gives lastIndexOf 3 and "c.png", which
        // becomes "worldcup/<folder>/c.png"; with no slash, the index is -1 and the whole path is
        // used.
        val imageName = imagePath.substring(lastIndex + 1, imagePath.length)
        // 파일이름만
        mStorageRef.child("worldcup/$folderName/$imageName").downloadUrl.addOnSuccessListener { uri ->
            resultImageUrl = uri.toString()
            // On success the URL is stored for shareResult and the image is loaded. On failure
            // nothing is set, so resultImageUrl stays null.
            DebugLog.log(TAG, "url : $uri")
            ImageLoader.loadImage(uri, findViewById(ResourceIds.ViewIds.resultImageView))
        }.addOnFailureListener(NoOpFailureListener)

        bindButtons()

    }

    /**
     * Wires each of the four buttons to its click handler; onCreate calls this after the views are
     * filled.
     */
    private fun bindButtons() {
        findViewById<Button>(ResourceIds.ViewIds.imageSaveButton).setOnClickListener { onImageSaveClick() }
        findViewById<Button>(ResourceIds.ViewIds.commentButton).setOnClickListener { onCommentClick() }
        findViewById<Button>(ResourceIds.ViewIds.kakao_send_button).setOnClickListener { onKakaoSendClick() }
        findViewById<Button>(ResourceIds.ViewIds.searchButton).setOnClickListener { onSearchClick() }
    }

    /**
     * Adds the title text, the result image and the app button to the current builder, then sends
     * the message. Kakao parameter errors are shown in a dialog instead of being thrown.
     */
    private fun shareResult(
            textType: String,
            linkType: String,
            imageType: String,
            buttonType: String
    ) {
        // write with kakao
        val gameName = whatTodayGameInfo.name
        val name = UserManager.getInstance().selectName(whatTodayInfo)
        val appName = resources.getString(R.string.app_name)

        val title = buildShareTitle(appName, name, gameName)
        try {
            shareTemplate!!.addText(title)
            // The image size sent is the intrinsic size of the drawable now in the result view,
            // which holds the downloaded result once loading has finished.
            shareTemplate!!.addImage(resultImageUrl, findViewById<ImageView>(ResourceIds.ViewIds.resultImageView)!!.drawable.intrinsicWidth, findViewById<ImageView>(ResourceIds.ViewIds.resultImageView)!!.drawable.intrinsicHeight)
            shareTemplate!!.addAppButton(getString(R.string.kakaolink_appbutton))
            kakaoLink!!.sendMessage(shareTemplate!!.build(), this)
        } catch (e: KakaoParameterException) {
            showErrorDialog(e.message!!)
        }

    }

    /**
     * appName fills both the first and the fourth format argument of the result_title string.
     */
    fun buildShareTitle(appName: String, name: String, worldcupName: String): String {
        return getString(R.string.result_title, appName, name, worldcupName, appName)
    }

    fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name)
                .setMessage(message).setPositiveButton(android.R.string.ok, null).create().show()
    }

    fun onImageSaveClick() {
        saveImage()
    }

    /**
     * The board name joins the game id and the folder, e.g. id 7 and folder "songs" give
     * "7_songs".
     */
    fun onCommentClick() {
        val gameId = whatTodayGameInfo.id
        val folderName = whatTodayInfo.whatTodayJsonPath
        val boardName = gameId.toString() + "_" + folderName
        val intent = Intent(applicationContext, GameBoardMainActivity::class.java)
        intent.putExtra("BOARD_NAME", boardName)
        startActivity(intent)
    }

    /**
     * Sharing runs only after OK in the confirmation dialog; Cancel only closes the dialog.
     */
    fun onKakaoSendClick() {
        val textType = getString(R.string.use_text)
        val linkType = getString(R.string.use_weblink)
        val imageType = getString(R.string.use_image)
        val buttonType = getString(R.string.use_appbutton)

        val message = getString(R.string.kakaolink_send_message)

        DebugLog.log(TAG, "message : $message")
        AlertDialog.Builder(this).setTitle(R.string.send_message).setMessage(message).setPositiveButton(android.R.string.ok) { dialog, which ->
            shareResult(textType, linkType, imageType, buttonType)
            // new template for the next message
            shareTemplate = kakaoLink!!.createKakaoTalkLinkMessageBuilder()
        }.setNegativeButton(android.R.string.cancel, DismissOnClickListener).create().show()
    }

    /**
     * Opens the wallpaper screen in a new task, passing the game name as the search key.
     */
    fun onSearchClick() {
        val intent = Intent(applicationContext, WallPaperMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("GAME_INFO_NAME", whatTodayGameInfo.name)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DebugLog.log(TAG, "onRequestPermissionsResult : $requestCode")
        // Saving is retried only when the first result is granted for code 102, the code on
        // saveImage's annotation. Any other result goes to EasyPermissions.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == SAVE_REQUEST_CODE) {
            saveImage()
        } else {
            pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    this@WhatTodayGameResultActivity)
        }
    }

    @pub.devrel.easypermissions.AfterPermissionGranted(SAVE_REQUEST_CODE)
    fun saveImage() {
        if (!requestStoragePermission()) {
            return
        }

        // The save runs 500 ms later on this thread's looper, and the drawable is read from the
        // image view at that time.
        Handler().postDelayed({
            FileUtil.getInstance().saveBitmap(findViewById<ImageView>(ResourceIds.ViewIds.resultImageView)!!.drawable)
        }, 500)
    }

    companion object {
        /**
         * Log tag used by the DebugLog calls in this activity.
         */
        val TAG = WhatTodayGameResultActivity::class.java.simpleName
    }

}
