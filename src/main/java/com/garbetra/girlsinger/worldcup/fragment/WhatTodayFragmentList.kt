/*
 * Lists the children of the whatTodayInfo node, appending each one as the database reports it and
 * passing row taps to onItemClicked, which subclasses implement. onCreateView inflates the layout
 * and sets up the banner ad view; onActivityCreated then clears items, attaches the adapter and
 * subscribes to child-added events; onDestroyView ends that subscription. The adapter and items
 * outlive the view, so each new view rebuilds the list from fresh events.
 */
package com.garbetra.girlsinger.worldcup.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.cytaza.database.core.FirebaseRx
import com.google.firebase.database.FirebaseDatabase
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ImageLoader
import rx.Subscription

abstract class WhatTodayFragmentList : Fragment() {


  abstract fun onItemClicked(position: Int)

  /** The subclasses keep a cache of looked-up views; these are its lookup and reset. */
  open fun findViewCached(viewId: Int): View? = null

  open fun clearViewCache() {}

  /**
   * Created on first use and reused when the view is recreated; it reads items directly rather
   * than holding a copy.
   */
  private val adapter by lazy { WhatTodayRecyclerViewAdapter() }

  /**
   * Backing list for the adapter; each append in the subscription is followed by
   * notifyItemInserted so the adapter's count stays in step.
   */
  val items: MutableList<WhatTodayInfo> = mutableListOf()

  private val whatTodayRef = FirebaseDatabase.getInstance().getReference("whatTodayInfo")

  /** Held from onActivityCreated to onDestroyView, so a recreated view has the only one. */
  private var subscription: Subscription? = null


  override fun onActivityCreated(savedInstanceState: Bundle?) {

    super.onActivityCreated(savedInstanceState)
    // view is non-null here because onActivityCreated runs after onCreateView has returned the
    // inflated layout. The subscription below delivers every child again, so the list starts empty.
    items.clear()
    view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity)
    view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView).adapter = adapter

    subscription = FirebaseRx.getInstance().addedEvents(whatTodayRef).subscribe({
      val whatTodayInfo = it.snapshot.getValue(WhatTodayInfo::class.java)
      // A null value here makes the !! throw inside the callback.
      items.add(whatTodayInfo!!)
      adapter.notifyItemInserted(items.lastIndex)
    }, {
      // Errors are logged and shown as a short toast; under Rx rules an error ends the stream, so
      // no further items arrive.
      DebugLog.debug(TAG, "it.message " + it.message)
      Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
    })


  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    super.onCreateView(inflater, container, savedInstanceState)
    // 기본 뷰화면 불러오기
    val rootView = inflater!!.inflate(R.layout.activity_what_today, container, false)

    val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")

    val adView = rootView.findViewById(R.id.ads) as AdView
    adView.setAdInfo(adInfo, activity)
    adView.setAdAnimation(AdView.AdAnimation.BottomSlide)
    return rootView

  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops events from adding to items while no view exists; the next onActivityCreated
    // subscribes again.
    subscription?.unsubscribe()
  }

  inner class WhatTodayRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // The cast holds because every holder is made by createHolder.
      bindHolder(holder as WhatTodayViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return createHolder(parent, viewType)
    }


    fun createHolder(parent: ViewGroup, viewType: Int): WhatTodayViewHolder {

      return WhatTodayViewHolder(
          LayoutInflater.from(activity)
              .inflate(R.layout.what_today_item, parent, false)
      )
    }

    override fun getItemCount(): Int {
      return items.size
    }

    /**
     * Sets the row's text to koName and loads imagePath into its image view through ImageLoader,
     * then wires the tap.
     */
    fun bindHolder(holder: WhatTodayViewHolder, position: Int) {
      val info = items[position]

      holder.itemView.findViewById<TextView>(ResourceIds.ViewIds.messageTextView).text = info.koName
      ImageLoader.loadImage(info.imagePath, holder.itemView.findViewById<ImageView>(ResourceIds.ViewIds.whatTodayImageView))

      // position is captured at bind time. While a view lives this class only appends to items, so
      // an existing row's index doesn't shift.
      holder.itemView.setOnClickListener { v -> onItemClicked(position) }
    }
  }

  inner class WhatTodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  companion object {

    private val TAG = WhatTodayFragmentList::class.java.simpleName
  }

}
