/*
 * Shows posts from the Firebase Realtime Database in a RecyclerView; subclasses choose the query
 * through buildQuery and the branch through getBranchName. onCreateView sets rootRef and the list,
 * and onActivityCreated, which the lifecycle runs afterwards, builds a FirebaseRecyclerAdapter
 * over the query that binds each row, shows or hides the ad card and opens the detail screen on
 * tap. The hart control toggles the current user's hart on two copies of the post, each through
 * its own transaction. onDestroy releases the adapter's listeners.
 */
package com.garbetra.girlsinger.worldcup.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.activity.PostDetailActivity
import com.garbetra.girlsinger.worldcup.model.Post
import com.garbetra.girlsinger.worldcup.viewholder.PostViewHolder
import gun0912.tedadhelper.a.a_2
import gun0912.tedadhelper.a.b_2

abstract class PostListFragment : Fragment() {

  /**
   * Set in onCreateView and read with !! in onActivityCreated and in row click handlers, so those
   * must run after the view exists.
   */
  private var rootRef: DatabaseReference? = null

  private var adapter: FirebaseRecyclerAdapter<Post, PostViewHolder>? = null
  private var recyclerView: RecyclerView? = null
  private var layoutManager: LinearLayoutManager? = null

  abstract fun buildQuery(ref: DatabaseReference): Query

  /**
   * Needs a signed-in Firebase user: with none, the !! throws NullPointerException, and this is
   * read during binding and inside transactions.
   */
  val currentUid: String
    get() = FirebaseAuth.getInstance().currentUser!!.uid

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)


    val rootView = inflater!!.inflate(R.layout.fragment_all_posts, container, false)
    rootRef = FirebaseDatabase.getInstance().reference

    recyclerView = rootView.findViewById(R.id.messages_list) as RecyclerView
    recyclerView!!.setHasFixedSize(true)

    return rootView
  }

  /**
   * Makes the card visible before handing it, with the activity and app name, to b_2; the
   * callbacks given to a do nothing.
   */
  fun showNativeAd(cardView: CardView) {
    Log.d(TAG, "setTedNativeAdHolder : $cardView")
    run {
      cardView.visibility = View.VISIBLE

      b_2(cardView,
          activity, getString(R.string.app_name),
          "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID",
          "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
          .a(1, object : a_2 {
            override fun a(errorCode: Int) {

            }


            override fun b(eventCode: Int) {

            }


            override fun a(errorMessage: String) {}
          })
    }


  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Set up Layout Manager, reverse layout
    layoutManager = LinearLayoutManager(activity)
    // With reverse layout and stack from end, the query's last child is drawn at the top and the
    // list opens there.
    layoutManager!!.setReverseLayout(true)
    layoutManager!!.setStackFromEnd(true)
    recyclerView!!.layoutManager = layoutManager

    // Set up the post adapter with the query
    val postsQuery = buildQuery(rootRef!!)
    // The adapter listens to postsQuery, reads each child as a Post, and calls populateViewHolder
    // for each item_post row.
    adapter = object : FirebaseRecyclerAdapter<Post, PostViewHolder>(
        Post::class.java, R.layout.item_post,
        PostViewHolder::class.java, postsQuery) {


      override fun populateViewHolder(viewHolder: PostViewHolder, model: Post, position: Int) {

        val postRef = getRef(position)


        // Every fourth item shows a native ad
        val showsAd = position % 4 == 0
        // Example: positions 0, 4 and 8 show the ad card, while 1, 2, 3 and 5 hide it; the hide
        // branch matters because holders are recycled and a reused row could still show an earlier
        // ad.
        if (showsAd) {


          val cardView = viewHolder.itemView.findViewById(ResourceIds.ViewIds.nativeCardView) as CardView
          showNativeAd(cardView)
        } else {
          viewHolder.itemView.findViewById<CardView>(ResourceIds.ViewIds.nativeCardView).visibility = View.GONE
        }
        // Set click listener for the whole post view
        val postKey = postRef.key
        viewHolder.itemView.setOnClickListener {
          // Launch PostDetailActivity
          val intent = Intent(activity, PostDetailActivity::class.java)
          intent.putExtra(PostDetailActivity.postKeyExtra, postKey)
          startActivity(intent)
        }


        viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.hart_button).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {

          }
        })

        viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.comment_button).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {

          }
        })
        viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.report_button).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {

          }
        })
        val userId = currentUid
        rootRef!!.child("users").child(userId)
        // A hart tap updates posts/<branch>/<key> and user-posts/<post uid>/<branch>/<key> in two
        // separate transactions.
        viewHolder.bindToPost(activity,model, View.OnClickListener {

          val globalPostRef = rootRef!!.child("posts").child(getBranchName()).child(postRef.key)


          val userPostRef = rootRef!!.child("user-posts").child(model.uid)
              .child(getBranchName()).child(postRef.key)

          toggleHart(globalPostRef)

          toggleHart(userPostRef)

        })
      }
    }
    recyclerView!!.adapter = adapter

  }

  private fun toggleHart(postRef: DatabaseReference) {

    // The database may call doTransaction more than once, each time with the latest stored value,
    // so the toggle is decided on current data.
    postRef.runTransaction(object : Transaction.Handler {
      override fun doTransaction(mutableData: MutableData): Transaction.Result {
        // A missing post ends with success and no write, leaving the location empty.
        val post = mutableData.getValue(Post::class.java)
            ?: return Transaction.success(mutableData)



        // Example: hartCount 3 with no entry for this uid becomes 4 with the uid mapped to true; a
        // second toggle returns it to 3 and removes the key.
        if (post.harts.containsKey(currentUid)) {
          post.hartCount = post.hartCount - 1
          post.harts.remove(currentUid)
        } else {
          post.hartCount = post.hartCount + 1
          post.harts.put(currentUid, true)
        }




        mutableData.value = post
        return Transaction.success(mutableData)
      }

      override fun onComplete(
          databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?
      ) {
        Log.d(TAG, "postTransaction:onComplete:" + databaseError)
      }
    })
  }


  override fun onDestroy() {
    super.onDestroy()
    // adapter stays null if onActivityCreated never ran; cleanup detaches its listeners from the
    // query.
    if (adapter != null) {
      adapter!!.cleanup()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    private val TAG = PostListFragment::class.java.simpleName
  }

  abstract fun getBranchName(): String
}
