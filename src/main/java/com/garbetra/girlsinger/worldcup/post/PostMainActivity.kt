/*
 * Lists, live from the database, the 30 posts with the most harts on one board for one worldcup
 * item, highest first. A user whose record has loaded can give harts, open comments or a profile,
 * or start a new post. onCreate starts observeUser, builds the ranked query and binds each row in
 * populateViewHolder, which wires the row's buttons and a comment-count listener. Giving harts
 * runs deductHart on the user's record and, only once that commits, addHart on both copies of the
 * post. The adapter, the row listeners and the user listener stay attached until onDestroy removes
 * them.
 */
package com.garbetra.girlsinger.worldcup.post

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.account.HartDialog
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.activity.NewPostActivity
import com.garbetra.girlsinger.worldcup.activity.PostDetailActivity
import com.garbetra.girlsinger.worldcup.activity.ShowProfileActivity
import com.garbetra.girlsinger.worldcup.fragment.PostListFragment
import com.garbetra.girlsinger.worldcup.model.Post
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.model.WorldcupItem
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.viewholder.PostViewHolder
import com.garbetra.girlsinger.worldcup.wallpaper.WallPaperMainActivity
import gun0912.tedadhelper.a.a_2
import gun0912.tedadhelper.a.b_2

class PostMainActivity : BaseActivity() {
    /**
     * Read from the intent on first use, which onCreate triggers while building the query; the
     * cast throws if the extra is missing or of another type.
     */
    private val mWorldcupItem: WorldcupItem by lazy {
        intent.getSerializableExtra("WORLDCUP_ITEM") as WorldcupItem
    }
    /**
     * Board key used in every database path here; it is the INFO string extra, so posts,
     * user-posts and the worldcup summary all share it.
     */
    val boardName: String
        get() = jsonPath

    /**
     * Loaded only when a profile or the search menu item is opened; openProfile changes its fields
     * in place before sending it on.
     */
    private val mGameItem: WhatTodayGameInfo by lazy {
        intent.getSerializableExtra("GAME_INFO") as WhatTodayGameInfo
    }
    private val jsonPath by lazy {
        intent.getStringExtra("INFO")
    }

    /**
     * Held so onDestroy can call cleanup; null only before onCreate assigns it.
     */
    private var adapter: FirebaseRecyclerAdapter<Post, PostViewHolder>? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set by the user listener once a record arrives; while null, every button shows the
     * anonymous-login toast instead of acting.
     */
    private var currentUser: User? = null
    var hartDialog: HartDialog? = null
    /** Each row's comment-count listener with its location, removed on rebind and at destroy. */
    private val commentCountListeners = HashMap<PostViewHolder, Pair<DatabaseReference, ValueEventListener>>()
    /**
     * The user location paired with the listener observeUser attached, kept so onDestroy can
     * remove it.
     */
    private var userListener: Pair<DatabaseReference, ValueEventListener>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_list)
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)
        // Started before the adapter exists so the user record can arrive early; until it does,
        // currentUser is null and the buttons refuse to act.
        observeUser()

        // Set up Layout Manager, reverse layout
        findViewById<RecyclerView>(ResourceIds.ViewIds.messages_list).setHasFixedSize(true)

        layoutManager = LinearLayoutManager(this)
        // With both flags the adapter's last position is drawn at the top and the list opens
        // there; since the query delivers posts in ascending hart count, the post with the most
        // harts appears first.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        findViewById<RecyclerView>(ResourceIds.ViewIds.messages_list).layoutManager = layoutManager

        // Set up FirebaseRecyclerAdapter with the Query
        val postsQuery = buildRecentPostsQuery(mDatabase)
        // The adapter keeps the rows in step with the query's results and calls populateViewHolder
        // each time a row is bound, including when a recycled holder is reused for another post.
        adapter = object : FirebaseRecyclerAdapter<Post, PostViewHolder>(Post::class.java, R.layout.item_post,
                PostViewHolder::class.java, postsQuery) {

            override fun populateViewHolder(viewHolder: PostViewHolder, model: Post, position: Int) {
                // Every fourth position shows the native ad card (positions 0, 4, 8 and so on);
                // other rows hide it, since a recycled holder may still show the card from an
                // earlier binding.
                if (position % 4 == 0) {
                    showNativeAd(viewHolder.itemView.findViewById(ResourceIds.ViewIds.nativeCardView))
                } else {
                    viewHolder.itemView.findViewById<CardView>(ResourceIds.ViewIds.nativeCardView).visibility = View.GONE
                }
                val starHartCount = model.hartCount
                val postRef = getRef(position)

                // The post's key locates its comments and is passed to the detail screen.
                val key = postRef.key
                // Tapping anywhere on the row opens the profile for this post's star image.
                viewHolder.itemView.setOnClickListener { openProfile(model.starImagePath) }

                DebugLog.instance.debug(TAG, "position itemCount : ${itemCount}")
                DebugLog.instance.debug(TAG, "position : ${position}")
                DebugLog.instance.debug(TAG, "position hartCount : ${model.hartCount}")
                // Because of the ascending order, the last position holds the post with the
                // highest hart count; with 30 posts that is position 29. Binding it hides the
                // tutorial text and stores that post's star image path on the worldcup item, so
                // the item's image follows the current top post. This runs only when that row is
                // bound.
                if (position == itemCount - 1) {
                    findViewById<TextView>(ResourceIds.ViewIds.tutorialTextView).visibility = View.GONE
                    mDatabase.child("worldcup")
                            .child(boardName)
                            .child(mWorldcupItem.id)
                            .child("starImagePath").setValue(model.starImagePath)
                }

                // Writes the number of children under the post's comments location into this row's
                // count label on each change; a cancelled listener is ignored.
                val postListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot?) {
                        DebugLog.instance.debug(TAG, "woo count : ${dataSnapshot?.childrenCount}")
                        viewHolder.itemView.findViewById<TextView>(ResourceIds.ViewIds.post_num_comments).text = dataSnapshot?.childrenCount.toString()
                    }

                    override fun onCancelled(databaseError: DatabaseError?) {}
                }
                // Without a loaded user record the tap only shows a toast; otherwise it builds the
                // hart dialog seeded with the current balance, or 0 if there is none.
                viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.hart_button).setOnClickListener {
                    if (currentUser == null) {
                        Toast.makeText(this@PostMainActivity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                    } else {

                        // The dialog is kept in hartDialog so the OK handler can read the amount
                        // entered.
                        hartDialog = HartDialog.Builder(this@PostMainActivity)
                                .setCancelable(true)
                                .setCount(currentUser?.hart?.toString() ?: "0")
                                .setOkListener { dlg, _ ->
                                    val inputHart = hartDialog!!.inputHart
                                    // The amount must be between 1 and the last-seen balance: with
                                    // a balance of 10, amounts of 0 and 12 are dropped and 10 goes
                                    // ahead. An unloaded balance also drops it. deductHart checks
                                    // again against the stored value.
                                    val balance = currentUser?.hart ?: return@setOkListener
                                    if (inputHart <= 0 || inputHart > balance) {
                                        return@setOkListener
                                    }
                                    // Both refs end in the same post key, one under the board's
                                    // posts and one under the author's (model.uid) user-posts.
                                    val globalPostRef = mDatabase.child("posts")
                                            .child(boardName)
                                            .child(mWorldcupItem.id)
                                            .child(postRef.key)
                                    val userPostRef = mDatabase.child("user-posts")
                                            .child(model.uid)
                                            .child(boardName)
                                            .child(mWorldcupItem.id)
                                            .child(postRef.key)
                                    // The user's balance, the board's post and the author's
                                    // user-posts copy are each updated by their own transaction;
                                    // the post copies only once the deduction has committed.
                                    deductHart(mDatabase.child("users").child(uid),inputHart) {
                                        addHart(globalPostRef,inputHart)
                                        addHart(userPostRef,inputHart)
                                    }
                                }
                                .setCancelListener(NoOpDialogAction).build()
                    }
                }




                // Launch PostDetailActivity
                viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.comment_button).setOnClickListener {
                    if (currentUser == null) {
                        Toast.makeText(this@PostMainActivity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                    } else {
                        // The post key is the only extra passed to the detail screen.
                        val intent = Intent(this@PostMainActivity, PostDetailActivity::class.java)
                        intent.putExtra(PostDetailActivity.postKeyExtra, key)
                        startActivity(intent)
                    }

                }
                viewHolder.itemView.findViewById<Button>(ResourceIds.ViewIds.report_button).setOnClickListener {
                    if (currentUser == null) {
                        Toast.makeText(this@PostMainActivity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
                    } else {
                        // Signed-in users get a not-ready message; the report button takes no
                        // other action.
                        Toast.makeText(this@PostMainActivity, "준비중입니다.", Toast.LENGTH_SHORT).show()
                    }

                }
                // Listen for comments; this row's listener for the post it showed before is removed
                // first.
                val commentsRef = mDatabase.child("post-comments").child(key)
                // put returns the pair this holder stored before, if any. Its listener is detached
                // so the recycled row no longer receives counts for the post it showed earlier.
                // Without this, two listeners would write to the same label.
                commentCountListeners.put(viewHolder, commentsRef to postListener)?.let { it.first.removeEventListener(it.second) }
                commentsRef.addValueEventListener(postListener)
                mDatabase.child("users").child(uid)
                // bindToPost receives EmptyClickListener as its click listener, whose onClick does
                // nothing.
                viewHolder.bindToPost(this@PostMainActivity, model, EmptyClickListener)
            }
        }
        findViewById<RecyclerView>(ResourceIds.ViewIds.messages_list).adapter = adapter

        // The new-post screen gets the same worldcup item and board path this list reads from.
        findViewById<Button>(ResourceIds.ViewIds.newPost_button).setOnClickListener {
            if (currentUser == null) {
                Toast.makeText(this@PostMainActivity, "익명 로그인은 일부 기능이 안됩니다.", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(this@PostMainActivity, NewPostActivity::class.java)
                intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
                intent.putExtra("INFO", jsonPath)
                startActivity(intent)
            }

        }
    }

    /**
     * Records the board and the tapped post's star image on mGameItem, which stays changed for
     * later taps. It passes a board name made of the item id, an underscore and the board; for
     * example, id w1 and board kpop give w1_kpop.
     */
    private fun openProfile(starImagePath: String) {
        mGameItem.whatTodayJsonPath = boardName
        mGameItem.firebaseImagePath = starImagePath
        val intent = Intent(this, ShowProfileActivity::class.java)
        intent.putExtra("INFO", mGameItem)
        mWorldcupItem.imagePath
        val boarName = mWorldcupItem.id + "_" + boardName

        intent.putExtra("BOARD_NAME", boarName)
        intent.putExtra("WORLDCUP_ITEM", mWorldcupItem)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_post_main, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null) {
            // cleanup detaches the adapter's database listeners when the screen is destroyed; the
            // rows' and the user's listeners are removed below.
            adapter!!.cleanup()
        }
        // Each holder's latest listener is removed here; earlier ones were removed when the holder
        // was rebound, so none stay attached.
        commentCountListeners.values.forEach { it.first.removeEventListener(it.second) }
        userListener?.let { it.first.removeEventListener(it.second) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from this activity; only the game name is passed.
            val intent = Intent(applicationContext,
                    WallPaperMainActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.putExtra("GAME_INFO_NAME", mGameItem.name)
            startActivity(intent)
            return true

        }

        return super.onOptionsItemSelected(item)
    }

    private fun observeUser() {
        val userRef = mDatabase.child("users").child(uid)
        // addValueEventListener returns the listener it was given, which is paired with its
        // location so it can be removed later.
        userListener = userRef to userRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Get user information
                val user = dataSnapshot.getValue(User::class.java)
                DebugLog.instance.debug(TAG,"check user ${user}")
                // An absent record leaves currentUser as it was, so a user who was loaded stays
                // loaded.
                if (user != null) {
                    currentUser=user
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                DebugLog.instance.warn(TAG,"getUser:onCancelled", databaseError.toException())
            }
        })
    }

    /**
     * Moves hart from the user's balance into levelScore in one transaction and calls onCommitted
     * only if it commits. For example, balance 10, levelScore 3 and hart 4 give 6 and 7. The
     * transaction function may rerun if the stored value changed meanwhile, so the check uses the
     * value it is handed, not currentUser.
     */
    private fun deductHart(userRef: DatabaseReference, hart:Long, onCommitted: () -> Unit) {
        userRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val user = mutableData.getValue(User::class.java)
                        ?: return Transaction.success(mutableData)

                // Aborting leaves the balance unchanged and reports not committed, so the posts
                // receive nothing; with a stored balance of 3, a hart of 5 aborts.
                if (hart <= 0 || user.hart < hart) {
                    return Transaction.abort()
                }

                // Move the spent harts from the balance into the level score
                if (user != null) {
                    user.hart = user.hart - hart
                    user.levelScore = user.levelScore + hart
                }

                // Set value and report transaction success
                mutableData.setValue(user)
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean,
                                    dataSnapshot: DataSnapshot?) {
                DebugLog.instance.debug(TAG,"postTransaction:onComplete databaseError: " + databaseError)
                DebugLog.instance.debug(TAG,"postTransaction:onComplete boolean: " + committed)
                // Transaction completed
                if (committed) onCommitted()
            }
        })
    }

    /**
     * Adds hart to this copy's hartCount and marks the current uid in its harts map in one
     * transaction; for example, 12 plus 5 gives 17. A uid that already gave stays true while the
     * count keeps growing.
     */
    private fun addHart(postRef: DatabaseReference,hart:Long) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                DebugLog.instance.debug(TAG,"onHartClicked hart : " + hart)
                val post = mutableData.getValue(Post::class.java)
                        ?: return Transaction.success(mutableData)

                if (hart <= 0) {
                    return Transaction.abort()
                }

                // Add the harts to the post and mark the current user as a giver
                if (post != null) {
                    post.hartCount = post.hartCount + hart
                    post.harts.put(uid, true)
                }

                // Set value and report transaction success
                mutableData.setValue(post)
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean,
                                    dataSnapshot: DataSnapshot?) {
                DebugLog.instance.debug(TAG,"onHartClicked:onComplete:" + databaseError)
                // Transaction completed
            }
        })
    }

    /**
     * Orders the board's posts for this item by hartCount and keeps the last 30, which have the
     * highest counts, in ascending order; the reversed layout then shows them highest first.
     * Reading boardName and mWorldcupItem here loads both from the intent.
     */
    fun buildRecentPostsQuery(databaseReference: DatabaseReference): Query {
        val recentPostsQuery = databaseReference.child("posts").child(boardName).child(mWorldcupItem.id).orderByChild("hartCount")
                .limitToLast(30)
        return recentPostsQuery
    }


    /**
     * Makes the card visible, then hands it with this activity, the app name and the placement
     * strings to b_2, and calls a with 1 and a callback whose three methods do nothing.
     */
    fun showNativeAd(cardView: CardView) {
        DebugLog.instance.debug(TAG,"setTedNativeAdHolder : $cardView")
        cardView.visibility = View.VISIBLE
        b_2(cardView, this, getString(R.string.app_name), "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID")
                .a(1, object : a_2 {
            override fun b(adType: Int) {

            }

            override fun a(adType: Int) {

            }

            override fun a(errorMessage: String) {

            }
        })
    }

    companion object {

        /**
         * Log lines from this activity are tagged with PostListFragment's simple name.
         */
        private val TAG = PostListFragment::class.java.simpleName
    }
}
