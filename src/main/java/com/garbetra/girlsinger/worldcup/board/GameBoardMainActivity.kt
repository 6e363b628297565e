/*
 * Shows one board's posts in a pull-to-refresh list, fetched from a backend service by a board
 * name taken from the launching intent. A full fetch (refresh, then fetchBoardList) replaces items
 * under a blocking progress dialog and binds a new adapter over that same list object. Paging
 * (loadMore, from a bottom pull or a footer tap) asks for posts after the last item's id and
 * appends them to that list. Both requests are posted on a Handler with a 500 ms delay and update
 * views from their Retrofit callbacks. A result code of 1 from the edit screen reloads the whole
 * board.
 */
package com.garbetra.girlsinger.worldcup.board

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.admixer.AdInfo
import com.admixer.AdView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds
import com.garbetra.girlsinger.worldcup.model.WebBoard
import com.garbetra.girlsinger.worldcup.ranking2.UserListAdapter
import com.garbetra.girlsinger.worldcup.util.DebugLog
import com.garbetra.girlsinger.worldcup.util.ServiceFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GameBoardMainActivity : AppCompatActivity() {
    /**
     * List the adapter displays; null until a full fetch returns a body. loadMore appends to this
     * same object, so adapter.refresh() shows the new rows.
     */
    private var items: ArrayList<WebBoard>? = null
    private  lateinit var adapter: UserListAdapter
    private lateinit var listView: ListView
    /**
     * Row count captured before a page request, then used as the list position to scroll to, which
     * is the first appended row.
     */
    private var count = 0
    private var context: Context? = null
    private  lateinit var progressDialog: ProgressDialog
    private  lateinit var inflater: LayoutInflater
    private lateinit var footerLayout: View
    private lateinit var footerMainText: TextView
    private lateinit var footerFirstMoveText: TextView

    /**
     * Board key read from the intent, sent with every request and passed on to the edit screen
     * under the same extra name.
     */
    private var boardName:String="";

    /**
     * Tapping the footer or its main text shows the loading state and asks for the next page,
     * while the other text jumps back to the first row.
     */
    private val footerClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.board_footerLayout, R.id.board_footer_main_text -> {
                showFooterLoading()
                loadMore()
            }
            R.id.board_footer_first_move_text -> listView.setSelection(0)
        }
    }

    private fun setupListeners() {

        val writeEdit = findViewById<View>(ResourceIds.ViewIds.board_main_write_edit) as EditText
        // The edit field only opens the editor; requestCode is 1, and onActivityResult reloads
        // when the editor returns result code 1.
        writeEdit.setOnClickListener {
            val intent = Intent(this@GameBoardMainActivity, BoardEditActivity::class.java)
            intent.putExtra("BOARD_NAME", boardName)
            startActivityForResult(intent, requestCode)
            overridePendingTransition(R.anim.push_up_in, 0)
        }

        val btnRefresh=findViewById<Button>(ResourceIds.ViewIds.refresh_button)
        btnRefresh.setOnClickListener {
            refresh()
        }
    }

    private fun initViews() {

        // This must run before refresh() in onCreate, because fetchBoardList reads boardName.
        boardName=intent.getStringExtra("BOARD_NAME")
        val refreshListView = findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView
        // Pulling from the end is the only enabled gesture, so a pull loads the next page instead
        // of reloading from the top.
        refreshListView.mode = PullToRefreshBase.Mode.PULL_FROM_END

        findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list).loadingLayoutProxy.setRefreshingLabel(getString(R.string.board_pull_refresh_loadin_text))
        findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list).loadingLayoutProxy.setPullLabel(getString(R.string.board_pull_refresh_pull_20_text))
        findViewById<PullToRefreshListView>(ResourceIds.ViewIds.pull_refresh_list).loadingLayoutProxy.setReleaseLabel(getString(R.string.board_pull_refresh_put_20_text))

        setupPullToRefresh()

        this.listView = refreshListView.refreshableView
        this.listView.setDivider(null)

        inflater =getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with a null parent, so layout params on the footer's XML root are not applied.
        val footerView = inflater.inflate(R.layout.board_list_footer, null)
        this.listView.addFooterView(footerView)

        this.footerLayout = findViewById<View>(R.id.board_footerLayout)
        this.footerMainText = findViewById<View>(R.id.board_footer_main_text) as TextView
        this.footerFirstMoveText = findViewById<View>(R.id.board_footer_first_move_text) as TextView
        this.footerLayout.setOnClickListener(this.footerClickListener)
        this.footerMainText.setOnClickListener(this.footerClickListener)
        this.footerFirstMoveText.setOnClickListener(this.footerClickListener)
    }

    /**
     * A pull runs loadMore and stamps the time. The last-item listener does nothing, so scrolling
     * to the bottom loads nothing by itself.
     */
    private fun setupPullToRefresh() {
        (findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onRefresh(pullToRefreshBase: PullToRefreshBase<ListView>) {
                // Abbreviated date and time of this pull, shown as the last-updated label.
                val label = DateUtils.formatDateTime(applicationContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL)
                pullToRefreshBase.loadingLayoutProxy.setLastUpdatedLabel(label)
                this@GameBoardMainActivity.loadMore()
            }
        })

        (findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView).setOnLastItemVisibleListener(EmptyLastItemListener)
    }

    private fun bindAdapter() {
        // A new adapter is built on every successful full fetch, over whatever list object items
        // holds at that moment.
        this.adapter =UserListAdapter(this@GameBoardMainActivity, items!!)
        this.listView.adapter = adapter
        DebugLog.debug(tag, "setList() call ")
        this.listView.onItemClickListener = ListItemClickLogger

        this.listView.adapter = adapter
        this.adapter.refresh()
    }

    /**
     * Fills the comment-count string resource with the number, for example 0 before the first
     * fetch.
     */
    fun getCommentCountText(commentCount: Int): String {
        return getString(R.string.board_main_comment_text, commentCount)
    }

    /**
     * Each view changes only from the opposite state, so repeated calls change nothing and GONE
     * views stay GONE.
     */
    fun showFooterLoading() {
        if (View.INVISIBLE == (findViewById<View>(ResourceIds.ViewIds.board_footer_progressbar) as ProgressBar).visibility) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_progressbar) as ProgressBar).visibility = View.VISIBLE
        }
        if (View.INVISIBLE == (findViewById<View>(ResourceIds.ViewIds.board_footer_loading_text) as TextView).visibility) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_loading_text) as TextView).visibility = View.VISIBLE
        }
        if (this.footerMainText.visibility == View.VISIBLE) {
            this.footerMainText.visibility = View.INVISIBLE
        }
        if (this.footerFirstMoveText.visibility == View.VISIBLE) {
            this.footerFirstMoveText.visibility = View.INVISIBLE
        }
        if ((findViewById<View>(ResourceIds.ViewIds.board_footer_arrow_image) as ImageView).visibility == View.VISIBLE) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_arrow_image) as ImageView).visibility = View.INVISIBLE
        }
    }

    /**
     * This is the inverse of showFooterLoading: the progress bar and loading text go INVISIBLE and
     * the texts and arrow come back, each only from the opposite state.
     */
    fun hideFooterLoading() {
        if ((findViewById<View>(ResourceIds.ViewIds.board_footer_progressbar) as ProgressBar).visibility == View.VISIBLE) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_progressbar) as ProgressBar).visibility = View.INVISIBLE
        }
        if ((findViewById<View>(ResourceIds.ViewIds.board_footer_loading_text) as TextView).visibility == View.VISIBLE) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_loading_text) as TextView).visibility = View.INVISIBLE
        }
        if (View.INVISIBLE == this.footerMainText.visibility) {
            this.footerMainText.visibility = View.VISIBLE
        }
        if (View.INVISIBLE == this.footerFirstMoveText.visibility) {
            this.footerFirstMoveText.visibility = View.VISIBLE
        }
        if (View.INVISIBLE == (findViewById<View>(ResourceIds.ViewIds.board_footer_arrow_image) as ImageView).visibility) {
            (findViewById<View>(ResourceIds.ViewIds.board_footer_arrow_image) as ImageView).visibility = View.VISIBLE
        }
    }

    fun loadMore() {
        // A footer tap or a pull has already started showing loading, so it ends here too.
        if (items == null || items!!.size == 0) {
            hideFooterLoading()
            (findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView).onRefreshComplete()
            return
        }
        // Example: with 20 rows, count becomes 20 and the request asks for posts after row 19's
        // id; after the page is appended, row 20 is placed at the top.
        this.count = items!!.size
        val lastId = items!![items!!.size - 1].id

        // Handler() binds to the calling thread's looper, the main thread here, and the request
        // starts delayMs (500) ms later.
        Handler().postDelayed({
            val service = ServiceFactory.createBackupApi()
            // The page cursor goes as a string, together with the board name.
            service.getBoardPosts("getList",lastId.toString(), boardName).enqueue(object : Callback<ArrayList<WebBoard>> {
                override fun onFailure(call: Call<ArrayList<WebBoard>>, t: Throwable) {
                    // On failure the footer and the pull are reset, and items keeps what it had.
                    hideFooterLoading()
                    (findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView).onRefreshComplete()
                }

                override fun onResponse(call: Call<ArrayList<WebBoard>>, response: Response<ArrayList<WebBoard>>?) {
                    if (response == null) return
                    // An error status (no body) ends the loading as an empty page does.
                    val newItems = response.body() ?: ArrayList()

                    // Appends to the list the adapter already holds, then redraws it before the
                    // pull indicator is cleared.
                    items!!.addAll(newItems)
                    adapter.refresh()
                    (findViewById<View>(ResourceIds.ViewIds.pull_refresh_list) as PullToRefreshListView).onRefreshComplete()

                    // Scrolls so the first new row sits at the top of the list.
                    listView.setSelectionFromTop(count, 0)
                    hideFooterLoading()
                }
            })
        }, delayMs.toLong())
    }

    fun refresh() {

        // A new dialog on each call; it cannot be cancelled and is dismissed only in
        // fetchBoardList's callbacks.
        progressDialog = ProgressDialog(this)
        val msg = resources.getString(R.string.loding_label)
        progressDialog.setMessage(msg)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.show()
        fetchBoardList()
    }

    fun fetchBoardList() {

        DebugLog.debug(tag, " getBoardList boardName : " + boardName)

        // Fetches the first page of the board, with no id cursor, after the same 500 ms delay.
        Handler().postDelayed({
            val service = ServiceFactory.createBackupApi()
            val listCall=service.getBoardList("getList", boardName)
            listCall.enqueue(object : Callback<ArrayList<WebBoard>> {
                override fun onFailure(call: Call<ArrayList<WebBoard>>, t: Throwable) {
                    // On failure only a toast and the dismissal happen, so items and the list keep
                    // their previous contents.
                    Toast.makeText(applicationContext, "error", Toast.LENGTH_SHORT).show()
                    progressDialog.dismiss()
                }

                override fun onResponse(call: Call<ArrayList<WebBoard>>, response: Response<ArrayList<WebBoard>>?) {
                    // The dialog is dismissed before any result is checked, so every onResponse
                    // path closes it.
                    progressDialog.dismiss()

                    items=ArrayList();
                    items!!.clear();

                    if (response != null) {
                        items = response.body();
                    }

                    // A null or empty body returns before binding, so the comment text and the
                    // adapter stay as they were.
                    if (items == null) return
                    if (items!!.size == 0) return

                    // The comment text shows the count field of the first item.
                    val commentCount = items!![0].count
                    val commentTextView = findViewById<View>(ResourceIds.ViewIds.comment_text) as TextView
                    commentTextView.text = getCommentCountText(commentCount)

                    bindAdapter()
                }
            })
        }, delayMs.toLong())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.debug(tag, "==== onActivityResult ===")
        DebugLog.debug(tag, "resultCode : $resultCode")
        // Only result code 1 reloads; the request code is not checked.
        when (resultCode) {
            1 -> refresh()
        }
    }

    companion object {
        /**
         * Also used as the log tag by ListItemClickLogger.
         */
        val tag = GameBoardMainActivity::class.java.name
        private val requestCode=1;
        /**
         * Delay in milliseconds before each request starts.
         */
        val delayMs = 500
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.board_main)
        this.context = this

        (findViewById<View>(ResourceIds.ViewIds.comment_text) as TextView).text = getCommentCountText(0)

        // initViews must come first: it reads boardName and sets up listView and the footer, which
        // the listeners and the fetch callbacks use.
        this.initViews()
        this.setupListeners()

        // The first full load happens on every creation, behind the progress dialog.
        refresh()

        // The ad view gets its app info and a bottom-slide animation after the board views are set
        // up.
        var adInfo = AdInfo("YOUR_ADMIXER_APP_ID");
        var admixerAdView =  findViewById<View>(R.id.ads) as AdView;

        admixerAdView.setAdInfo(adInfo,this);
        admixerAdView.setAdAnimation(AdView.AdAnimation.BottomSlide);

    }
}
