package com.garbetra.girlsinger.worldcup.ranking2

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.model.WorldcupItemWithRank
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ImageLoader

class RankingAdapter(
    private val context: Context,
    private val imageInfos: ArrayList<WorldcupItem>?,
    private val mWorldcupItemList: ArrayList<WorldcupItemWithRank>,
    private val mWhatTodayInfo: WhatTodayInfo
) : RecyclerView.Adapter<RankingAdapter.RankingViewHolder>() {

    companion object {
        private val TAG = RankingAdapter::class.java.simpleName
    }

    var selectedPosition = 0
        set(value) {
            field = value
            // Rebinds every row so they all reflect the new selection.
            notifyDataSetChanged()
        }

    private var itemClickListener: ((View, Int)->Unit)? = null

    fun setOnItemClickListener(listener: (View, Int)->Unit) {
        itemClickListener = listener
    }

    inner class RankingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.ranking_list_item, parent, false)
    ) {
        /**
         * Each view is looked up once per holder and reused across rebinds.
         */
        val numberImageView: ImageView by lazy{itemView?.findViewById<View>(R.id.number_imageView) as ImageView}
        val rankingNumber: TextView by lazy{itemView?.findViewById<TextView>(ResourceIds.ViewIds.ranking_number_textview) as TextView}
        val rankingName: TextView by lazy{itemView?.findViewById<TextView>(ResourceIds.ViewIds.ranking_name_textview) as TextView}
        val rankingScore: TextView by lazy{itemView?.findViewById<TextView>(ResourceIds.ViewIds.ranking_score_textview) as TextView}

        fun bind(worldcupItemWithRank: WorldcupItemWithRank, position: Int) {
            // The listener is replaced on every bind, so a recycled row reports the position it
            // was last bound to.
            itemView.setOnClickListener {
                itemClickListener?.invoke(itemView, position)
            }
            var imagePath: String = ""
            try {
                // The image info is found by the game id, since gaps in the Firebase list are
                // skipped. A null list or an id with no info leaves the path empty, which sends the
                // image to the Storage lookup below.
                imagePath = imageInfos?.find { it.id == "${worldcupItemWithRank.whatTodayGameInfo!!.id}" }?.imagePath ?: ""
            } catch(e: IndexOutOfBoundsException) {
                DebugLog.debug(TAG, "bindView IndexOutOfBoundsException")
            }
            DebugLog.debug(TAG, "bindView imagePath : $imagePath")
            DebugLog.debug(TAG, "bindView id : ${worldcupItemWithRank.whatTodayGameInfo!!.id}")
            // Marks the entry the row now shows, for a Storage lookup that answers late.
            numberImageView.setTag(R.id.number_imageView, worldcupItemWithRank.whatTodayGameInfo)
            // Without a known image path the image is fetched from Firebase Storage
            if (imagePath.isEmpty()) {
                loadImage(position, numberImageView)
            } else {
                ImageLoader.loadImage(imagePath, numberImageView)
            }
            val rankingText = context.getString(R.string.ranking_text)
            val content = worldcupItemWithRank.whatTodayGameInfo!!.content
            rankingNumber.text = worldcupItemWithRank.rank.toString() + rankingText
            if (content.isEmpty()) {
                rankingName.text = worldcupItemWithRank.whatTodayGameInfo!!.name
            } else {
                // The content is appended in parentheses, so name "A" with content "B" shows
                // "A(B)".
                rankingName.text = "${worldcupItemWithRank.whatTodayGameInfo!!.name}($content)"
            }
            val scoreText = context.getString(R.string.score_text)
            rankingScore.text = "$scoreText ${worldcupItemWithRank.score}"
        }
    }

    private val storageRef: StorageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_FIREBASE_PROJECT.appspot.com/")

    fun loadImage(position: Int, imageView: ImageView) {
        val path = mWhatTodayInfo.whatTodayJsonPath
        // The position indexes mWorldcupItemList, the same list onBindViewHolder binds from.
        val gameInfo = mWorldcupItemList[position].whatTodayGameInfo
        val fileName = gameInfo!!.imagePath
        // Keeps only the text after the last "/", so "images/a.png" becomes "a.png". With no
        // slash, lastIndexOf gives -1 and the whole name is kept.
        val imageFileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length)
        val gsReference = storageRef.child("worldcup/$path/$imageFileName")
        // A reused row shows no earlier entry's picture while it waits or when the lookup fails.
        imageView.setImageDrawable(null)
        gsReference.downloadUrl
            // Only while the row still shows this entry; a reused row has moved on to another.
            .addOnSuccessListener { uri -> if (imageView.getTag(R.id.number_imageView) === gameInfo) ImageLoader.loadImage(uri, imageView) }
            // Download failures are ignored
            .addOnFailureListener { }
    }

    override fun getItemCount(): Int = mWorldcupItemList.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) = RankingViewHolder(viewGroup)

    override fun onBindViewHolder(viewHolder: RankingViewHolder, position: Int) {
        DebugLog.debug(TAG, "Element $position set.")
        viewHolder.bind(mWorldcupItemList[position], position)
    }
}
