/*
 * Lets the current user attach a cropped image and text to a worldcup item and publish it as a
 * post that costs hearts. Tapping the image view opens a chooser; onActivityResult takes the
 * picked image, may wait for read permission through pendingUri and onRequestPermissionsResult,
 * then starts the cropper and stores its output in croppedUri. Submitting reads the user record
 * once, checks the body, the user, the heart balance and the image, then uploadImage sends a JPEG
 * to Storage. When the upload succeeds, savePost writes the post under two database paths and
 * deducts hearts, and the activity finishes. The item and the category path come from intent
 * extras that are read lazily.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.OnPausedListener
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.theartofdev.edmodo.cropper.CropImage
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.Post
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity
import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.UUID

class NewPostActivity : BaseActivity() {

    /**
     * Read on first use, which happens only in savePost and the search menu handler; the cast
     * throws if the extra is missing or of another type.
     */
    private val worldcupItem by lazy {
        intent.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem
    }
    private val jsonPath by lazy {
        intent.getStringExtra("INFO")
    }
    /**
     * Set to the Storage download URL once an upload succeeds, then passed to savePost as a
     * string.
     */
    private var imageUri: Uri? = null
    /**
     * Set only when a crop succeeds; validateAndSubmit will not upload while it is null.
     */
    var croppedUri: Uri? = null
        private set

    /** A picked image that waits for the read permission before it is cropped. */
    private var pendingUri: Uri? = null

    /**
     * The cropper returns its result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun startImageCrop(uri: Uri) {
        CropImage.activity(uri).start(this)
    }

    /**
     * The request code is not checked and only the first grant result counts; the only request
     * made here asks for read storage with code 0.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (pendingUri != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startImageCrop(pendingUri!!)
        }
    }

    /**
     * Get the category path from the intent used to start this activity.
     */
    val categoryPath: String
        get() = jsonPath

    /**
     * Decodes the cropped file, scales it down if either side is above 750, encodes it as JPEG at
     * quality 100 and uploads it to images/<email>/post/<random UUID>.jpg. Success saves the post
     * and finishes; failure hides the progress and shows a toast.
     */
    private fun uploadImage(src: Uri, user: User) {
        Log.d(TAG, "uploadFromUri:src:" + src.toString())
        // Decodes by the URI's path, so the image must be readable as a local file.
        var bitmap = BitmapFactory.decodeFile(src.path, BitmapFactory.Options())
        val height = bitmap.height
        val width = bitmap.width
        // Both sides are set to 750 whatever their ratio: for example, 1000x500 becomes 750x750,
        // while 600x400 is kept as is.
        if (height > 750 || width > 750) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 750, 750, true)
        }
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val data = baos.toByteArray()
        val metadata = StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build()
        showProgress()
        // Upload file to Firebase Storage
        mStorageRef.child("images/" + mAuth.currentUser!!.email + "/post/" + UUID.randomUUID().toString() + ".jpg")
                .putBytes(data, metadata)
                .addOnProgressListener(UploadProgressListener)
                .addOnPausedListener(UploadPausedListener)
                .addOnFailureListener {
                    hideProgress()
                    Toast.makeText(this@NewPostActivity, "Upload failed.", Toast.LENGTH_SHORT).show()
                }
                .addOnSuccessListener { taskSnapshot ->
                    Log.d(TAG, "downloadUrl : " + taskSnapshot.downloadUrl!!)
                    hideProgress()

                    // The body is read from the field only now, so text edited during the upload
                    // is the text that gets saved.
                    imageUri = taskSnapshot.downloadUrl


                    // finish() follows right after the writes start; they are not awaited.
                    savePost(user, findViewById<EditText>(ResourceIds.ViewIds.field_body).text.toString(), imageUri.toString())

                    // Finish this Activity
                    finish()
                }


    }

    /**
     * The transaction runs on the whole users/<id> node and doesn't wait for the post write.
     */
    private fun deductHart(postRef: DatabaseReference) {
        // Deduct hearts from the user in a transaction
        postRef.runTransaction(DeductHartTransaction())
    }

    /**
     * A single push key is shared by both paths, and both are written in one updateChildren call,
     * so they are stored together or not at all. For example, category "a/b" and item id 7 give
     * /posts/a/b/7/<key> and /user-posts/<uid>/a/b/7/<key>. If the category path is empty, nothing
     * is written and no hearts are deducted.
     */
    private fun savePost(user: User, body: String, imageUri: String?) {
        val jsonPath = categoryPath
        // Create new post at /user-posts/$userid/$categoryPath/$itemid/$postid and at
        // /posts/$categoryPath/$itemid/$postid simultaneously
        if (jsonPath.isNotEmpty()) {
            val key = mDatabase.child("posts").push().key
            val post = Post(currentUserId, user.username, body, imageUri)
            val postValues = post.toMap()
            // The server fills in the timestamp when it stores the post.
            postValues["timestamp"] = ServerValue.TIMESTAMP

            val childUpdates = HashMap<String, Any?>()
            childUpdates["/posts/" + jsonPath + "/" + worldcupItem.id + "/" + key] = postValues
            childUpdates["/user-posts/" + currentUserId + "/" + jsonPath + "/" + worldcupItem.id + "/" + key] = postValues

            //하트 깍기
            val postRef = mDatabase.child("users").child(currentUserId)
            // The heart deduction is a separate transaction, started before the post write and not
            // bound to its result.
            deductHart(postRef)

            mDatabase.updateChildren(childUpdates)
        }
    }

    /**
     * Takes 100 hearts and adds 100 level score to the user node. Firebase may run doTransaction
     * more than once against fresher data, so the change is always applied to the latest value. If
     * the node holds no user, the data is committed unchanged. The balance is not checked here;
     * the 100-heart check is made earlier, in validateAndSubmit.
     */
    private class DeductHartTransaction : Transaction.Handler {

        override fun doTransaction(mutableData: MutableData): Transaction.Result {
            var user: User? = mutableData.getValue(User::class.java)

            if (user != null) {

                // Spend hearts and add to the level score
                user.hart -= 100
                user.levelScore += 100

                // Set value and report transaction success
                mutableData.value = user
                return Transaction.success(mutableData)
            }

            // Report transaction success
            return Transaction.success(mutableData)
        }

        /**
         * Only logs the outcome; the user is not told whether the deduction was committed.
         */
        override fun onComplete(databaseError: DatabaseError?, committed: Boolean,
                                dataSnapshot: DataSnapshot?) {
            // Transaction completed
            Log.d(TAG, "postTransaction:onComplete databaseError: " + databaseError)
            Log.d(TAG, "postTransaction:onComplete boolean: " + committed)

        }
    }

    /**
     * Checks in this order: non-empty body, user record found, at least 100 hearts, a cropped
     * image. Only when all pass does it start the upload.
     */
    private fun validateAndSubmit() {
        if (findViewById<EditText>(ResourceIds.ViewIds.field_body).text.toString().isEmpty()) {
            // Marks the field with an inline error and stops before any database read.
            findViewById<EditText>(ResourceIds.ViewIds.field_body).error = emptyContentMessage
            return
        }

        // Get user information
        mDatabase.child("users").child(currentUserId).addListenerForSingleValueEvent(
                object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val user = dataSnapshot.getValue(User::class.java)
                        if (user == null) {
                            // User is null, error out
                            Log.e(TAG, "User " + currentUserId + " is unexpectedly null")
                            Toast.makeText(this@NewPostActivity,
                                    "Error: could not fetch user.",
                                    Toast.LENGTH_SHORT).show()
                        } else if (user.hart < 100) {
                            Toast.makeText(this@NewPostActivity,
                                    "하트가 부족합니다.",
                                    Toast.LENGTH_SHORT).show()
                        } else if (croppedUri == null) {
                            Toast.makeText(this@NewPostActivity,
                                    "이미지를 등록하세요",
                                    Toast.LENGTH_SHORT).show()
                        } else {
                            uploadImage(croppedUri!!, user)
                        }
                    }

                    // A cancelled read is only logged, so the submit tap silently does nothing.
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.w(TAG, "getUser:onCancelled", databaseError.toException())
                    }
                })
    }

    /**
     * NewApi is suppressed for the requestPermissions call below, which needs API 23.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:$requestCode:$resultCode:$data")
        // Handle intent result from the image picker
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val contentUri = CropImage.getPickImageResultUri(this, data)
            // If the picked URI needs external-storage permission, it is kept in pendingUri and
            // cropping resumes in onRequestPermissionsResult once permission is granted.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, contentUri)) {
                // request permission and continue if successful
                pendingUri = contentUri
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
            } else {
                startImageCrop(contentUri)
            }
        }
        // Handle intent result from cropped image
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is unpacked before the result code is checked, because the error
            // branch also reads it.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // Hides the tutorial panel and shows the image area, then previews the crop in
                // result_image.
                findViewById<RelativeLayout>(ResourceIds.ViewIds.tutorialRelativeLayout).visibility = View.GONE
                findViewById<ImageView>(ResourceIds.ViewIds.field_image).visibility = View.VISIBLE

                findViewById<ImageView>(ResourceIds.ViewIds.result_image).setImageURI(result.uri)
                croppedUri = result.uri

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)
        findViewById<Button>(ResourceIds.ViewIds.fab_submit_post).setOnClickListener(View.OnClickListener { validateAndSubmit() })
        // The chooser returns its result under PICK_IMAGE_CHOOSER_REQUEST_CODE.
        findViewById<ImageView>(ResourceIds.ViewIds.field_image).setOnClickListener { CropImage.startPickImageActivity(this) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_post_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            // Opens the wallpaper screen with the item's name; reading worldcupItem here throws if
            // the intent lacks the item.
            R.id.action_search -> {
                val intent = Intent(applicationContext, WallPaperMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("GAME_INFO_NAME", worldcupItem.name)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Logs the percent uploaded as 100 × bytesTransferred / totalByteCount in floating point. For
     * example, 150000 of 300000 bytes logs 50.0. A zero total gives NaN or Infinity and not an
     * exception.
     */
    private object UploadProgressListener : OnProgressListener<UploadTask.TaskSnapshot> {

        fun logProgress(taskSnapshot: UploadTask.TaskSnapshot) {
            val progress = (100.0 * taskSnapshot.bytesTransferred
                    / taskSnapshot.totalByteCount)
            Log.d(TAG, "Upload is $progress% done")
        }

        override fun onProgress(taskSnapshot: UploadTask.TaskSnapshot) {
            logProgress(taskSnapshot)
        }
    }

    /**
     * A paused upload is only logged; nothing resumes or cancels it here.
     */
    private object UploadPausedListener : OnPausedListener<UploadTask.TaskSnapshot> {
        fun logPaused(taskSnapshot: UploadTask.TaskSnapshot) {
            Log.d(TAG, "Upload is paused")
        }

        override fun onPaused(taskSnapshot: UploadTask.TaskSnapshot) {
            logPaused(taskSnapshot)
        }
    }

    companion object {

        /**
         * Shared by the nested listener and transaction classes, which cannot use the activity's
         * members.
         */
        private val TAG = NewPostActivity::class.java.simpleName

        private var emptyContentMessage = "내용을 입력해주세요."
    }


}
