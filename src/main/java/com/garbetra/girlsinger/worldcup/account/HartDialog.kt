/*
 * Shows a modal for choosing how many hearts to spend and checks the amount against a balance
 * supplied as text. The Builder creates the dialog and stores the listeners and the balance, and
 * build() shows it, which runs onCreate to inflate the layout, display the balance and send all
 * six buttons to onClick. The four increment buttons add fixed amounts to the entry field. OK
 * checks the entered amount against the balance before it closes the dialog and calls the positive
 * listener, while No closes it and calls the negative listener.
 */
package com.garbetra.girlsinger.worldcup.account

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.util.DebugLog

class HartDialog(context: Context)
    : Dialog(context), View.OnClickListener {
    companion object {
        private val TAG = NickNameDialog::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        private const val hintText = "내용을 입력해주세요."
    }

    /**
     * Resolved on first read and then cached, so the first read has to come after onCreate has set
     * the content view, because the lookup searches that layout.
     */
    val hartEditText: EditText by lazy { findViewById<View>(R.id.hart_name_edit) as EditText }

    fun setOkListener(l: ((Dialog, Int) -> Unit)?) {
        okListener = l
    }

    private var okListener: ((Dialog, Int) -> Unit)? = null
    private var cancelListener: ((Dialog, Int) -> Unit)? = null

    /**
     * Balance as text: onCreate shows it once, and each OK click parses it again, with null
     * counting as a balance of 0.
     */
    private var count: String? = null
    /**
     * An empty field gives 0, and any other text goes through toLong, so text that isn't a whole
     * number throws NumberFormatException.
     */
    val inputHart: Long
        get() = if (hartEditText.text.toString().isEmpty()) {
            0L
        } else {
            hartEditText.text.toString().toLong()
        }

    /**
     * Must be called before the first show for the balance text to appear, because onCreate copies
     * it only once; later calls still affect the OK check.
     */
    fun setCount(count: String?) {
        this.count = count
    }

    fun getInputCount(): Long {
        return if (hartEditText.text.toString().isEmpty()) {
            0L
        } else {
            hartEditText.text.toString().toLong()
        }
    }

    fun setCancelListener(l: ((Dialog, Int) -> Unit)?) {
        cancelListener = l
    }

    override fun onClick(v: View) {
        // Does nothing when no OK listener is set. Example: with a balance of "30", entering 50
        // fails the check, shows a toast and leaves the dialog open, while entering 30 passes. An
        // empty field reads as 0 and passes whenever the balance is positive.
        if (v.id == R.id.ok_button && okListener != null) {
            val myHart = count?.toLong() ?: 0L
            DebugLog.instance.debug(getTag(), "onClick myHart : $myHart")
            DebugLog.instance.debug(getTag(), "onClick getInputHart : $inputHart")
            if (myHart <= 0 || inputHart > myHart) {
                Toast.makeText(context, "하트가 부족합니다.", Toast.LENGTH_SHORT).show()
                return
            }

            // The dialog is dismissed before the listener runs, and the listener receives this
            // dialog, so it can still read inputHart from it.
            dismiss()
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.no_button && cancelListener != null) {
            dismiss()
            cancelListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (v.id == R.id.hart01Button) {
            // Each step adds to the current value and reads an empty field as 0: an empty field
            // followed by hart50Button gives 50, and 5 followed by hart10Button gives 15.
            hartEditText.setText((getInputCount() + 1).toString())
        } else if (v.id == R.id.hart10Button) {
            hartEditText.setText((getInputCount() + 10).toString())
        } else if (v.id == R.id.hart50Button) {
            hartEditText.setText((getInputCount() + 50).toString())
        } else if (v.id == R.id.hart100Button) {
            hartEditText.setText((getInputCount() + 100).toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView. The transparent window background lets the layout's own
        // background show, and setLayout widens the dialog to the screen width.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_hart)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val tvCount = findViewById<View>(R.id.hart_count_textView) as TextView
        count?.let {
            tvCount.text = it
        }

        val okButton = findViewById<View>(R.id.ok_button) as Button
        val noButton = findViewById<View>(R.id.no_button) as Button
        val hart01Button = findViewById<View>(R.id.hart01Button) as Button
        val hart10Button = findViewById<View>(R.id.hart10Button) as Button
        val hart50Button = findViewById<View>(R.id.hart50Button) as Button
        val hart100Button = findViewById<View>(R.id.hart100Button) as Button

        hart01Button.setOnClickListener(this)
        hart10Button.setOnClickListener(this)
        hart50Button.setOnClickListener(this)
        hart100Button.setOnClickListener(this)
        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    /**
     * Creates the dialog at once. The setters only store values, and build() shows the dialog and
     * returns it, so all configuration belongs before build.
     */
    class Builder(context: Context) {
        private val dialog: HartDialog

        fun setOkListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setOkListener(l)
            return this
        }
        fun setCount(count: String): Builder {
            dialog.setCount(count)
            return this
        }
        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }
        fun build(): HartDialog {
            dialog.show()
            return dialog
        }

        fun setCancelListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setCancelListener(l)
            return this
        }

        init {
            dialog = HartDialog(context)
        }
    }
}
