/*
 * Shows one post's comment thread from the Firebase Realtime Database under
 * post-comments/<postKey> and lets the signed-in user add to it. onCreate reads the post key from
 * the launching intent, builds the comments reference and sets up the list, ad banner and bottom
 * swipe-to-refresh. onStart then creates a CommentAdapter, whose constructor starts listening to
 * the newest ten comments, and onStop detaches that listener, so a new adapter is built on every
 * start. New comments go through postComment, which looks up the author's username before pushing,
 * and the adapter learns of them through its own child listener rather than from the write.
 * Swiping at the bottom asks the adapter for the next older page, which it merges into the same
 * ordered id and comment lists.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds.ViewIds
import com.garbetra.girlsinger.worldcup.model.Comment
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.util.DateFormatter
import com.garbetra.girlsinger.worldcup.util.ImageLoader

/**
 * Screen that lists and accepts comments on one post; it is also the click listener that onCreate
 * registers for the post-comment button.
 */
class PostDetailActivity : BaseActivity(), View.OnClickListener {

    // 데이터 업데이트 관련 변수
    private lateinit var commentsRef: DatabaseReference
    /**
     * Read in onCreate from the intent extra named by postKeyExtra; a missing extra throws there,
     * so after onCreate it is never null.
     */
    private var postKey: String? = null

    // 메시지 설정
    companion object { var postKeyExtra:String="post_key"; val tag=PostDetailActivity::class.java.simpleName; var requiredMessage:String="Required" }

    /**
     * Replaced with a fresh adapter in each onStart; onRefresh and onStop use whichever adapter is
     * current, so both rely on onStart having run first.
     */
    private lateinit var commentAdapter: CommentAdapter

    private lateinit var layoutManager:LinearLayoutManager


    /**
     * Validates the comment field, then reads users/<uid> once so the stored comment carries the
     * author's username. The write happens inside that callback: a push() key is reserved under
     * commentsRef and the comment map is written under that key with updateChildren. The input is
     * cleared only after the user read succeeds; on cancellation a toast is shown and the typed
     * text stays in place.
     */
    private fun postComment() {

        // Only zero-length text is rejected, so whitespace passes; on rejection the error shows on
        // the field and nothing is read or written.
        if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.field_comment_text).text.toString())) { findViewById<EditText>(ViewIds.field_comment_text).error=requiredMessage;return }

        val uid:String=currentUserId

        // 리스너를 통해 체크
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).addListenerForSingleValueEvent(object:ValueEventListener {
            override fun onDataChange(dataSnapshot:DataSnapshot) {
                // 코멘트 생성을 위한 변수 가져옴
                val comment:Comment = Comment(uid,dataSnapshot.getValue(User::class.java).username,findViewById<EditText>(ViewIds.field_comment_text).text.toString())
                // 가져온거 업데이트 실시
                val newReference:DatabaseReference= commentsRef.push()
                val commentValues = comment.toMap()
                // ServerValue.TIMESTAMP is replaced by the server with its own time, and the
                // adapter's first query orders by this child, so comments sort by server time
                // rather than the device clock.
                commentValues["timestamp"] = ServerValue.TIMESTAMP
                val childUpdates = HashMap<String,Any>()
                // Keyed by the pushed id, so updateChildren creates exactly one new child and
                // leaves existing comments untouched.
                childUpdates.put(newReference.key,commentValues)
                commentsRef.updateChildren(childUpdates)
                findViewById<EditText>(ViewIds.field_comment_text).setText(null)
            }
            override fun onCancelled(databaseError:DatabaseError) { Toast.makeText(this@PostDetailActivity,"Failed to post comment.",Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Only the post button is dispatched; clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.button_post_comment->postComment()
        }
    }


    // 포스트 상세화면
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_post_detail)

        // 광고뷰 설정.
        val adInfo = com.admixer.AdInfo("YOUR_ADMIXER_APP_ID")
        val adView = findViewById<com.admixer.AdView>(R.id.ads)
        adView.setAdInfo(adInfo,this)
        adView.setAdAnimation(com.admixer.AdView.AdAnimation.BottomSlide)

        // 스와이프 새로고침
        findViewById<SwipyRefreshLayout>(ViewIds.swifeRefresh).setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        findViewById<SwipyRefreshLayout>(ViewIds.swifeRefresh).setOnRefreshListener(object:SwipyRefreshLayout.OnRefreshListener {
            // The spinner is stopped right away rather than when the older page arrives, because
            // loadOlderComments only registers a listener and returns; the direction is only
            // logged.
            override fun onRefresh(direction: SwipyRefreshLayoutDirection?) { Log.d(tag,"Refresh triggered at ${if (direction==SwipyRefreshLayoutDirection.TOP) "top" else "bottom"}"); commentAdapter.loadOlderComments(); findViewById<SwipyRefreshLayout>(ViewIds.swifeRefresh).isRefreshing=false }
        })
        // 포스트 아이디를 가져옴.
        postKey=intent.getStringExtra(postKeyExtra) ?: throw IllegalArgumentException("Must pass EXTRA_POST_KEY")

        //코멘트 ref 생성
        commentsRef=FirebaseDatabase.getInstance().getReference().child("post-comments").child(postKey!!)

        // 코멘트 리스트 설정
        findViewById<RecyclerView>(ViewIds.recycler_comments).addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL)) // 중간에 구분선 생성
        findViewById<RecyclerView>(ViewIds.recycler_comments).setItemAnimator(DefaultItemAnimator())

        // 포스트 버튼 설정
        findViewById<Button>(ViewIds.button_post_comment).setOnClickListener(this)
        findViewById<RecyclerView>(ViewIds.recycler_comments).setHasFixedSize(true)
        // 레이아웃 매니저 생성
        layoutManager=LinearLayoutManager(this)
        // With reverseLayout, position 0, the oldest loaded comment, sits at the bottom end of the
        // list, the same edge the bottom swipe uses to fetch older pages, and newer comments run
        // toward the top.
        layoutManager.setReverseLayout(true)
        layoutManager.setStackFromEnd(true)

        findViewById<RecyclerView>(ViewIds.recycler_comments).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(ViewIds.recycler_comments).setItemAnimator(DefaultItemAnimator())
    }


    /**
     * A new adapter is built here because onStop detaches the previous one's listener; its
     * constructor subscribes at once, so the list fills again from the first page each time the
     * screen returns.
     */
    override fun onStart() {
        super.onStart()

        // 코멘트 어답터 생성
        commentAdapter= CommentAdapter(this,commentsRef)

        // 어답터 설정
        findViewById<RecyclerView>(ViewIds.recycler_comments).setAdapter(commentAdapter)
    }


    override fun onStop() {
        super.onStop()
        // Stops updates while the activity is hidden; the next onStart replaces this adapter
        // rather than reattaching it.
        commentAdapter.detachListener()
    }

    // 코멘트 뷰홀더 생성
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 작성자
        val authorView: TextView by lazy { itemView.findViewById(R.id.comment_author) as TextView }
        // 본문
        val bodyView: TextView by lazy { itemView.findViewById(R.id.comment_body) as TextView }
        // 생성일
        val dateTextView: TextView by lazy { itemView.findViewById(R.id.dateTextView) as TextView }
        // 작성자 이미지
        val authorPhotoView: CircularImageView by lazy { itemView.findViewById(R.id.comment_photo) as CircularImageView }
    }

    // 코멘트 어답터
    class CommentAdapter // 코멘트 어답터 생성자
        (private val mContext:Context, private val mDatabaseReference:DatabaseReference):RecyclerView.Adapter<RecyclerView.ViewHolder> () {

        // 페이지네이션
        private var paginating:Boolean = false

        // Parallel to comments: index i in both lists always describes the same comment, so every
        // insert and removal below touches both lists at the same index.
        private val mCommentIds:ArrayList<String> = ArrayList<String>()
        private val comments:ArrayList<Comment> = ArrayList<Comment>()
        // Size of the initial newest-comments query and of each older page; older pages ask for
        // one more so the boundary comment is included.
        private val pageSize=10
        // Key of the oldest comment at the latest loadOlderComments call; empty until then, so no
        // real key matches it before paging starts.
        private var lastKey=""


        // Listener removed by detachListener; the same childListener object also serves every
        // older-page query.
        private var activeListener:ChildEventListener? = null


        // Receives events from the first-page query and from each older-page query, since
        // loadOlderComments registers this same object.
        private val childListener=object:ChildEventListener{
            ////////////////// 자식이 추가된경우
            override fun onChildAdded(snapshot:DataSnapshot?, previousChildKey:String?) {
                Log.d(PostDetailActivity.tag,"onChildAdded:${snapshot?.key}")
                // Skips the boundary comment that an older-page query returns again because endAt
                // includes lastKey; an empty list accepts any key.
                if (mCommentIds.size<=0 || lastKey!=snapshot?.key) {
                    val comment:Comment?=snapshot?.getValue(Comment::class.java)
                    Log.d(PostDetailActivity.tag,"comment : ${comment?.text ?: null}")
                    if (paginating){

                        // Example: the list holds k11..k20 and lastKey is k11. The older query
                        // delivers k1 with previousChildKey null, so indexOf gives -1 and k1 goes
                        // to index 0, then k2 lands after k1 at index 1, up to k10 at index 9,
                        // while k11 is skipped above, giving k1..k20. Once paging has started,
                        // comments added through the first query are also placed after their
                        // previous sibling instead of appended.
                        val insertIndex = mCommentIds.indexOf(previousChildKey)+1
                        mCommentIds.add(insertIndex, snapshot!!.key)
                        comments.add(insertIndex, comment!!)
                    }else{
                        // Before any paging the first query reports its up to ten children in
                        // ascending timestamp order, so appending keeps both lists oldest first.
                        mCommentIds.add(snapshot!!.key)
                        comments.add(comment!!)
                    }
                    // The whole list is redrawn because inserts can land at any index.
                    notifyDataSetChanged()
                }

            }

            ///////////////// 자식이 변경된경우
            override fun onChildChanged(dataSnapshot:DataSnapshot,previousChildKey:String?) {
                Log.d(PostDetailActivity.tag,"onChildChanged:${dataSnapshot.key}")

                // 변경된 코멘트 가져옴
                val newComment=dataSnapshot.getValue(Comment::class.java)
                val commentKey=dataSnapshot.key

                // 변경된 코멘트 업데이트 해줌
                val commentIndex:Int=mCommentIds.indexOf(commentKey)
                // Changes to comments outside the loaded pages are only logged.
                if (commentIndex>-1) {
                    comments.set(commentIndex,newComment)
                    // 변경 알림
                    notifyItemChanged(commentIndex)
                }else{
                    Log.w(PostDetailActivity.tag,"onChildChanged:unknown_child:${commentKey}")
                }
            }
            ///////////////// 자식이 이동된경우
            override fun onChildMoved(dataSnapshot:DataSnapshot,previousChildKey:String?) {
                Log.d(PostDetailActivity.tag,"onChildMoved:${dataSnapshot.key}")
                // 움직임을 게시물은 사용안함.
                val newComment=dataSnapshot.getValue(Comment::class.java)
                val commentKey=dataSnapshot.key
            }
            ///////////////// 자식이 지워진경우
            override fun onChildRemoved(dataSnapshot:DataSnapshot) {
                Log.d(PostDetailActivity.tag,"onChildRemoved:${dataSnapshot.key}")
                // 지워진 자식을 가져옴
                val commentKey=dataSnapshot.key
                // The first page's limited query also reports its oldest comment as removed when a
                // newer one pushes it out, so a comment leaves the list only once it is gone from
                // the database.
                mDatabaseReference.child(commentKey).addListenerForSingleValueEvent(object:ValueEventListener{
                    override fun onDataChange(current:DataSnapshot){
                        if (current.value!=null) return
                        // The index is looked up inside the callback, because the lists may have
                        // shifted between the removal event and this read.
                        val commentIndex:Int=mCommentIds.indexOf(commentKey)
                        if(commentIndex>-1){
                            // 지워진 코멘트를 지워줌
                            mCommentIds.removeAt(commentIndex)
                            comments.removeAt(commentIndex)
                            // 변경 알림
                            notifyItemRemoved(commentIndex)
                        }else{
                            Log.w(PostDetailActivity.tag,"onChildRemoved:unknown_child:${commentKey}")
                        }
                    }
                    // A failed existence check leaves the comment in the list.
                    override fun onCancelled(databaseError:DatabaseError){}
                })
            }
            ///////////////// 에러가 생긴 경우 호출됨
            override fun onCancelled(databaseError:DatabaseError) {
                // Already loaded comments stay in place; the user only gets a toast.
                Log.w(PostDetailActivity.tag,"postComments:onCancelled",databaseError.toException())
                Toast.makeText(mContext,"Failed to load comments.",Toast.LENGTH_SHORT).show()
            }
        }

        // Runs when onStart builds the adapter: the ten newest comments by timestamp arrive
        // through childListener, followed by any added later.
        init {
            // 코멘트 리스너 추가
            mDatabaseReference.orderByChild("timestamp").limitToLast(pageSize).addChildEventListener(childListener)
            // 리스너 변수에 저장
            activeListener = childListener
        }
        // Root reference used only for author lookups under users/<uid>.
        private val rootRef:DatabaseReference=FirebaseDatabase.getInstance().getReference()

        // Fetches the page ending at the oldest loaded key: ordering by key with endAt(lastKey)
        // and limitToLast(pageSize + 1) yields up to ten keys before it plus lastKey itself, which
        // onChildAdded skips. With an empty list it returns at once because there is no boundary
        // key. keepSynced(true) keeps this location cached locally, and each call adds one more
        // registration of childListener.
        fun loadOlderComments(){
            // 불러온 코멘트가 없으면 기준 키가 없음
            if (mCommentIds.isEmpty()) return
            paginating=true
            lastKey=mCommentIds.get(0)
            Log.d(PostDetailActivity.tag,"lastKey : "+lastKey)
            mDatabaseReference.keepSynced(true)
            val query=mDatabaseReference.orderByKey().endAt(lastKey).limitToLast(pageSize+1)
            query.addChildEventListener(childListener)
        }

        ///////// 작성자 사진 가져오는 메소드(사진 url 이 없는경우만 시행됨)
        private fun loadAuthorPhoto(context:Context,comment:Comment,holder:CommentViewHolder){
            rootRef.child("users").child(comment.uid).addListenerForSingleValueEvent(object:ValueEventListener{
                override fun onDataChange(dataSnapshot:DataSnapshot){
                    val user=dataSnapshot.getValue(User::class.java)
                    if(!TextUtils.isEmpty(user.photoUrl)){
                        comment.starImagePath=user.photoUrl
                        // A row reused for another comment meanwhile keeps that comment's photo.
                        if (holder.itemView.tag===comment) ImageLoader.loadImage(user.photoUrl,holder.authorPhotoView)
                    }
                }
                override fun onCancelled(databaseError:DatabaseError){}
            })
        }


        // 코멘트 뷰홀더 생성
        private fun inflateViewHolder(parent:ViewGroup,viewType:Int):CommentViewHolder {
            val holder = CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false))
            return holder
        }

        // 코멘트 뷰 바인드
        private fun bindComment(holder: CommentViewHolder, position:Int){
            val comment=comments[position]
            holder.itemView.tag=comment

            holder.authorView.text=comment.author
            holder.dateTextView.text=DateFormatter.formatTime(comment.timestamp)
            holder.bodyView.text=comment.text
            if (!TextUtils.isEmpty(comment.starImagePath)){
                ImageLoader.loadImage(comment.starImagePath,holder.authorPhotoView)
            }else{
                // A reused row keeps no earlier author's photo.
                holder.authorPhotoView.setImageDrawable(null)
                loadAuthorPhoto(mContext,comment,holder)
            }
        }

        // Removes the listener registered against mDatabaseReference; nothing happens when none
        // was stored.
        fun detachListener(){
            if (activeListener != null){
                mDatabaseReference.removeEventListener(activeListener)
            }
        }


        /////////// 여기서 부터는 어답터(RecyclerView) 기본 구조
        override fun getItemCount():Int{ return comments.size }
        override fun onBindViewHolder(holder:RecyclerView.ViewHolder?, position:Int){bindComment(holder as CommentViewHolder,position)}
        // The parent is asserted non-null because inflation uses it to build the row's layout
        // params.
        override fun onCreateViewHolder(parent:ViewGroup?,viewType:Int):RecyclerView.ViewHolder?{return inflateViewHolder(parent!!,viewType)}

    }
}
