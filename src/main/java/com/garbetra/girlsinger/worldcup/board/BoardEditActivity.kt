/*
 * Lets a signed-in user write a post for one board and send it to a backup API. onCreate must load
 * the limit label before initViews, which uses it, and then wires the text watcher and submit
 * listener. A click builds a WebBoard from the current email, the board name and the text;
 * submitBoard serializes it with Gson and queues the update. BoardEditCallback then either closes
 * the activity or re-enables the button.
 */
package com.garbetra.girlsinger.worldcup.board

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.admixer.AdInfo
import com.admixer.AdView
import com.google.gson.Gson
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.model.WebBoard
import com.garbetra.girlsinger.worldcup.util.ServiceFactory
import com.garbetra.girlsinger.worldcup.util.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class BoardEditActivity : AppCompatActivity() {
    companion object {
        private val TAG = BoardEditActivity::class.java.simpleName
    }

    /**
     * Read from the launching intent in initViews, then used both inside the WebBoard and as the
     * path argument of updateBoard.
     */
    private var boardName: String = ""
    private lateinit var limitFormat :String
    private lateinit var userIdTextView: TextView
    private lateinit var editText: EditText
    private lateinit var limitTextView: TextView
    private lateinit var submitButton: Button
    private var board: WebBoard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.board_edit)
        // This has to run before initViews, because initViews builds the counter label from
        // limitFormat.
        limitFormat = resources.getString(R.string.board_edit_edit_text_limit)
        initViews()
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY")
        val adView = findViewById<AdView>(R.id.ads)
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)
    }

    private fun initViews() {
        boardName = intent.getStringExtra("BOARD_NAME")
        userIdTextView = findViewById<TextView>(R.id.board_edit_userId_textView)
        limitTextView = findViewById<TextView>(R.id.board_editText_limit_textView)
        editText = findViewById<EditText>(R.id.edit_text)
        submitButton = findViewById<Button>(R.id.registration_button)
        submitButton.setOnClickListener(submitClickListener)
        editText.addTextChangedListener(textWatcher)
        userIdTextView.text = UserManager.getInstance().getCurrentEmail()
        // The counter is the character count followed by the loaded suffix; typing "hello" later
        // shows "5" followed by limitFormat.
        limitTextView.text = "0 $limitFormat"
    }

    private val submitClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.registration_button -> {
                    board = WebBoard(
                        UserManager.getInstance().getCurrentEmail(),
                        boardName,
                        UserManager.getInstance().getCurrentEmail(),
                        editText.text.toString()
                    )
                    // The request is only queued here; BoardEditCallback closes the editor once the
                    // board has stored the post, and a failure keeps it open with the text.
                    submitButton.isEnabled = false
                    submitBoard()
                }
            }
        }
    }

    private val textWatcher = object :TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Enabling follows emptiness on every change, so deleting the last character disables
        // submit and typing one character enables it.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isEmpty()) {
                submitButton.isEnabled = false
            } else {
                submitButton.isEnabled = true
            }
            limitTextView.text = "${s.length} $limitFormat"
        }
    }

    /**
     * board must already be set by the click listener, since the non-null assertion throws
     * otherwise; the JSON string and board name go to updateBoard.
     */
    fun submitBoard() {
        val webBoardJsonObject = Gson().toJson(board)
        val backupApi = ServiceFactory.createBackupApi()
        backupApi.updateBoard(webBoardJsonObject, board!!.boardName).enqueue(BoardEditCallback(this))
    }
}

/**
 * A stored post closes the editor with result 1; a failed or rejected update toasts and lets the
 * user submit again.
 */
class BoardEditCallback(private val activity: Activity) :Callback<Any>{
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Toast.makeText(activity, "send failed", Toast.LENGTH_SHORT).show()
        // The callback holds only an Activity, so it finds the button by id to let the user retry.
        activity.findViewById<Button>(R.id.registration_button).isEnabled = true
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // A non-2xx reply is sent through onFailure as an HttpException, so it gets the same toast
        // and re-enabled button as a network error.
        if (!response.isSuccessful) return onFailure(call, HttpException(response))
        activity.setResult(1)
        activity.finish()
        // This is called after finish so the closing editor slides out with push_down_out and the
        // next screen has no enter animation.
        activity.overridePendingTransition(0, R.anim.push_down_out);
    }
}
