/*
 * Shows one image, whose URL comes from the "link" extra, with three buttons: set it as the device
 * wallpaper, save it to a file, or close the screen. The wallpaper and file buttons each post
 * their work 100 ms later on the handler made in onCreate. The file save first asks for storage
 * permission, and onRequestPermissionsResult runs the save again once permission is granted. Both
 * actions read the bitmap that imageView shows at the moment they run.
 */
package com.garbetra.girlsinger.worldcup.wallpaper

import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.FileUtil
import java.io.IOException

class DetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the loader and the click listeners use it, since both save
     * actions dereference it with !!.
     */
    private var imageView: ImageView? = null
    private var handler: Handler? = null

    fun saveWallpaper() {
        val manager = WallpaperManager.getInstance(this)

        try {
            // The wallpaper is taken from whatever the view currently shows, so nothing is set
            // while the image is still loading or after it failed.
            val bitmap = (imageView!!.drawable as? BitmapDrawable)?.bitmap ?: return
            manager.setBitmap(bitmap)

            val message = getString(R.string.wallpaper_registered)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            // Only an IOException from setBitmap is caught here. It is logged, and the user sees a
            // short "failed" toast.
            DebugLog.instance.error(TAG, "setBitmap failed", e)
            Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show()
        }

    }

    fun saveImageToFile() {
        // A false result means permission is not held yet. The save then waits for
        // onRequestPermissionsResult to call this method again.
        val result = requestStoragePermission()
        if (result) {
            // The drawable is handed to FileUtil 500 ms after the check passes, posted on a new
            // Handler rather than the field.
            Handler().postDelayed({
                FileUtil.getInstance()
                        .saveBitmap((imageView!!.drawable))
            }, 500)
        }
    }

    fun onCloseClick() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail)

        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")

        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        // Must be set before the listeners below, because both delayed click handlers post through
        // it with !!.
        handler = Handler()

        val url = intent.getStringExtra("link")
        imageView = findViewById<View>(R.id.imageView1) as ImageView
        val loader = ImageLoader()

        // Loading fills imageView asynchronously, and until it finishes saveWallpaper returns
        // without setting anything.
        loader.display(url, imageView)

        val saveButton = findViewById<Button>(ResourceIds.ViewIds.button1)
        saveButton.setOnClickListener { onSaveClick() }
        val fileButton = findViewById<Button>(ResourceIds.ViewIds.button2)
        fileButton.setOnClickListener { onFileClick() }
        val closeButton = findViewById<Button>(ResourceIds.ViewIds.button3)
        closeButton.setOnClickListener { onCloseClick() }
    }

    fun onFileClick() {
        handler!!.postDelayed({ saveImageToFile() }, 100)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DebugLog.debug(TAG, "onRequestPermissionsResult : " + requestCode)
        // Only a granted result for request code 102 retries the file save. Every other result
        // goes to EasyPermissions.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                requestCode == SAVE_REQUEST_CODE) {
            saveImageToFile()
        } else {
            pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@DetailActivity)

        }
    }

    fun onSaveClick() {
        handler!!.postDelayed({ saveWallpaper() }, 100)
    }

    companion object {
        /**
         * Log tag shared by every debug and error call in this activity.
         */
        private val TAG = DetailActivity::class.java.simpleName
    }
}
