package com.garbetra.girlsinger.worldcup.ranking2

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import com.garbetra.girlsinger.worldcup.util.UserManager

/**
 * whatTodayGameInfoArrayList must be non-null before counting or binding, or the !! calls throw;
 * setGameInfos always supplies one.
 */
class WhatTodayAdapter(private val whatToday: WhatTodayInfo?, private var imageItems: ArrayList<WorldcupItem>?, private var whatTodayGameInfoArrayList: ArrayList<WhatTodayGameInfo>?, private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class GameViewHolder(
        parent: ViewGroup,
    ) :
        RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false)) {

        /**
         * Looked up once per holder on first use, then reused across rebinds.
         */
        private val commentItemImageView: ImageView by lazy {
            itemView?.findViewById<View>(R.id.commentItemImageView) as ImageView
        }
        private val commentItemNameTextView: TextView by lazy {
            itemView?.findViewById<View>(R.id.commentItemTextView) as TextView
        }

        fun bind(whatTodayGameInfo: WhatTodayGameInfo, position: Int) {
            commentItemNameTextView.text = whatTodayGameInfo.name + UserManager.getInstance().formatContent(whatTodayGameInfo)
            itemView.setOnClickListener {
                // Reports the position and id captured at bind time.
                itemClickListener?.invoke(itemView, position, whatTodayGameInfo.id)
            }
            // Image items are found by game id, since gaps in the Firebase list are skipped; an id
            // with no item leaves the path empty and the star image is used instead.
            var imagePath = ""
            if (imageItems != null) {
                try {
                    imagePath = imageItems!!.find { it.id == "${whatTodayGameInfo.id}" }?.imagePath ?: ""
                } catch (e: IndexOutOfBoundsException) {
                    DebugLog.debug(TAG, "bindView IndexOutOfBoundsException")
                }
            }

            // Marks the game the row now shows, for a Storage lookup that answers late.
            commentItemImageView.setTag(R.id.commentItemImageView, whatTodayGameInfo)
            if (imagePath.isEmpty()) {
                loadStarImage(position, commentItemImageView)
            } else {
                ImageLoader.loadImage(imagePath, commentItemImageView)
            }
        }
    }

    /**
     * Null until setItemClickListener is called; clicks before then do nothing.
     */
    private var itemClickListener: ((view: View, position: Int, gameInfoId: Int) -> Unit)? = null
    private val storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/")

    fun loadStarImage(position: Int, imageView: ImageView) {
        val whatTodayJsonPath = whatToday?.whatTodayJsonPath
        // Taken now: the list may be replaced (a search) before the lookup answers.
        val gameInfo = whatTodayGameInfoArrayList!![position]
        val imagePath = gameInfo.imagePath
        // Keeps what follows the last "/", e.g. "images/a.png" gives "a.png"; with no slash
        // lastIndexOf returns -1 and the whole path is kept.
        val imageFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length)
        val imageRef = storageRef.child("worldcup/$whatTodayJsonPath/$imageFileName")
        // A reused row shows no earlier game's picture while it waits or when the lookup fails.
        imageView.setImageDrawable(null)
        // On success the picture is shown (while the row still shows this game) and its download
        // URL is saved under worldcup/<json path>/<game id>/starImagePath.
        imageRef.downloadUrl.addOnSuccessListener { uri ->
            run {
                if (imageView.getTag(R.id.commentItemImageView) === gameInfo) ImageLoader.loadImage(uri, imageView)
                FirebaseDatabase.getInstance().getReference().child("worldcup").child(whatTodayJsonPath)
                    .child(gameInfo.id.toString())
                    .child("starImagePath").setValue(uri.toString())
            }
        }.addOnFailureListener(IgnoreFailureListener)
    }

    fun setItemClickListener(listener: (view: View, position: Int, gameInfoId: Int) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GameViewHolder(viewGroup)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        DebugLog.debug(TAG, "Element " + position + " set.")
        (viewHolder as GameViewHolder).bind(whatTodayGameInfoArrayList!![position], position)
    }

    fun setGameInfos(gameInfos: List<WhatTodayGameInfo>) {
        // A fresh copy, so later changes to the caller's list do not reach the adapter.
        whatTodayGameInfoArrayList = ArrayList()
        whatTodayGameInfoArrayList!!.addAll(gameInfos)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return whatTodayGameInfoArrayList!!.size
    }

    companion object {
        private val TAG = WhatTodayAdapter::class.java.simpleName
    }
}
