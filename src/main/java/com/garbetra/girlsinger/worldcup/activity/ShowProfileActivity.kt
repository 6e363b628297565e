/*
 * Shows one contestant's profile from intent extras: a name line made of the game info's name plus
 * text formatted by UserManager, and a picture. The picture comes from the storage reference when
 * the game info has no direct image path, and from that path otherwise. Buttons save the shown
 * picture, set it as the wallpaper, or open the board, wallpaper search and post screens, passing
 * the same extras along. Saving and the wallpaper both read the ImageView's drawable after a 500
 * ms delay, so they use whatever image it holds at that moment. A granted save permission retries
 * saving here; other permission results go to EasyPermissions.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.board.GameBoardMainActivity
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.post.PostMainActivity
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.FileUtil
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.UserManager
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity

import pub.devrel.easypermissions.EasyPermissions

import java.io.IOException

class ShowProfileActivity : BaseActivity() {
    /**
     * These lazy fields read their extras only on first use, and the casts throw if an extra is
     * missing or of another type; worldcupItem is read only on the image change click.
     */
    private val worldcupItem by lazy { intent.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem }
    /**
     * May be null; it is handed on unchanged to the board screen.
     */
    private val boardName by lazy { intent.getStringExtra("BOARD_NAME") }
    private val gameInfo by lazy { intent.getSerializableExtra("INFO") as WhatTodayGameInfo }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_show_profile)

        if (intent != null) {
            // gameInfo is first read here, so a bad "INFO" extra fails during onCreate.
            findViewById<TextView>(ResourceIds.ViewIds.nameTextView).text = gameInfo.name + UserManager.getInstance().formatContent(gameInfo)
            loadProfileImage()
        }
        // The banner and the buttons are set up even when the intent check fails.
        loadAdBanner()

        bindButtons()
    }

    private fun loadAdBanner() {
        val info = com.admixer.AdInfo("YOUR_ADMIXER_APP_ID")
        val adView = findViewById<com.admixer.AdView>(R.id.ads)
        adView.setAdInfo(info, this)
        adView.setAdAnimation(com.admixer.AdView.AdAnimation.BottomSlide)
    }

    private fun bindButtons() {
            findViewById<Button>(ResourceIds.ViewIds.saveButton).setOnClickListener {
            saveImage()
        }

        findViewById<Button>(ResourceIds.ViewIds.wallpaperButton).setOnClickListener {
            setAsWallpaper()
        }

        findViewById<Button>(ResourceIds.ViewIds.commentButton).setOnClickListener {
            val intent = Intent(applicationContext, GameBoardMainActivity::class.java)
            intent.putExtra("BOARD_NAME", boardName)
            startActivity(intent)
        }

        findViewById<Button>(ResourceIds.ViewIds.searchButton).setOnClickListener {
            val intent = Intent(applicationContext, WallPaperMainActivity::class.java)
            // The wallpaper search screen gets only the game's name.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("GAME_INFO_NAME", gameInfo.name)
            startActivity(intent)
        }
        findViewById<Button>(ResourceIds.ViewIds.imageChangeButton).setOnClickListener {
            val intent = Intent(this, PostMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The post screen gets the JSON path under "INFO", while this screen reads the whole
            // game info object from "INFO"; that object travels under "GAME_INFO".
            intent.putExtra("INFO", gameInfo.whatTodayJsonPath)
            intent.putExtra("WORLDCUP_ITEM", worldcupItem)
            intent.putExtra("GAME_INFO", gameInfo)
            startActivity(intent)
        }

        findViewById<Button>(ResourceIds.ViewIds.exitButton).setOnClickListener{
            finish()
        }

    }

    private fun loadProfileImage() {
        // The JSON path serves as the folder name in the storage path built below.
        var jsonFileName = gameInfo.whatTodayJsonPath
        val imagePath = gameInfo.imagePath
        // Keeps everything after the last "/", e.g. "img/a.jpg" gives "a.jpg"; with no slash,
        // lastIndexOf returns -1, so the whole path is kept.
        val index = imagePath.lastIndexOf("/") + 1
        val imageFileName = imagePath.substring(index, imagePath.length)
        val firebaseImagePath = gameInfo.firebaseImagePath
        if (firebaseImagePath.isEmpty()) {
            this@ShowProfileActivity.mStorageRef.child("worldcup/" + jsonFileName + "/" + imageFileName).downloadUrl
                    .addOnSuccessListener { uri: Uri -> ImageLoader.loadImage(uri, findViewById(ResourceIds.ViewIds.imageView)) }
                    .addOnFailureListener(NoOpFailureListener)
        } else ImageLoader.loadImage(firebaseImagePath, findViewById(ResourceIds.ViewIds.imageView))

    }

    // save image to phone
    fun saveImage() {
        // Runs only when requestStoragePermission returns true; a later grant comes back through
        // onRequestPermissionsResult, which calls this again.
        if (requestStoragePermission()) {
            val handler = Handler()
            // The drawable is read when the delayed block runs, not at click time.
            handler.postDelayed({
                val imageView = findViewById<ImageView>(ResourceIds.ViewIds.imageView)
                FileUtil.getInstance().saveBitmap(imageView.drawable)
            }, 500)
        }
    }

    fun setAsWallpaper() {
        val handler = Handler()
        // Unlike saveImage, this asks for no permission before the delayed work.
        handler.postDelayed({
            val myWallpaperManager = WallpaperManager.getInstance(this@ShowProfileActivity)
            try {
                val imageView = findViewById<ImageView>(ResourceIds.ViewIds.imageView)
                // The drawable must be a BitmapDrawable; an IOException from setBitmap shows a
                // failure toast instead.
                myWallpaperManager.setBitmap((imageView.drawable as BitmapDrawable).bitmap)
                val message = this@ShowProfileActivity.getString(R.string.wallpaper_registered)
                Toast.makeText(this@ShowProfileActivity, message, Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                Toast.makeText(this@ShowProfileActivity, "failed", Toast.LENGTH_SHORT).show()
            }
        }, 500)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DebugLog.instance.debug(TAG, "onRequestPermissionsResult : " + requestCode)

        // Saving is retried only for SAVE_REQUEST_CODE with the first result granted; an empty
        // result array goes to EasyPermissions.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == SAVE_REQUEST_CODE) {
            saveImage()
        } else {
            // Forward results to EasyPermissions
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }
    }
    companion object {
        /**
         * Tag for the debug log line in onRequestPermissionsResult.
         */
        private val TAG = ShowProfileActivity::class.java.simpleName
    }

}
