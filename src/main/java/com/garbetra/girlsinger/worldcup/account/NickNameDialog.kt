/*
 * Asks for a nickname in a modal with OK and No buttons and refuses to close on OK while the field
 * is empty. The Builder stores the listeners, and build() shows the dialog, whose onCreate
 * inflates the layout and sends both button clicks to onClick. There, OK checks the text and then
 * calls the positive listener, and No calls the negative one.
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
import com.garbetra.boysinger.worldcup.R

class NickNameDialog(context: Context): Dialog(context), View.OnClickListener {
    companion object {
        private val TAG = NickNameDialog::class.java.simpleName

        private var defaultErrorMessage = "내용을 입력해주세요."
    }

    /**
     * Looked up lazily in the inflated layout, so the first access belongs after onCreate.
     */
    val nickNameEditText: EditText by lazy { findViewById<View>(R.id.nick_name_edit) as EditText }

    private var okListener: ((Dialog, Int) -> Unit)? = null
    private var cancelListener: ((Dialog, Int) -> Unit)? = null

    fun setOkListener(l: ((Dialog, Int) -> Unit)?) {
        okListener = l
    }

    /**
     * Returns the raw, untrimmed text; the OK listener can read it through the dialog it receives.
     */
    fun getNickName(): String {
        return nickNameEditText.text.toString()
    }

    fun setCancelListener(l: ((Dialog, Int) -> Unit)?) {
        cancelListener = l
    }

    override fun onClick(v: View) {
        // An empty field sets an error on the EditText and keeps the dialog open, while text made
        // only of spaces is not empty and passes. Without an OK listener the click does nothing.
        if (v.id == R.id.ok_button && okListener != null) {
            if (nickNameEditText.text.toString().isEmpty()) {
                nickNameEditText.error = defaultErrorMessage
                return
            }

            dismiss()
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.no_button && cancelListener != null) {
            dismiss()
            cancelListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requesting no title has to happen before setContentView; the transparent background and
        // the full-width layout are applied around the inflated view.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_nick_name)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val okButton = findViewById<View>(R.id.ok_button) as Button
        val noButton = findViewById<View>(R.id.no_button) as Button

        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    class Builder(context: Context) {
        private val dialog: NickNameDialog
        fun setOkListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setOkListener(l)
            return this
        }
        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }
        fun build(): NickNameDialog {
            dialog.show()
            return dialog
        }

        fun setCancelListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setCancelListener(l)
            return this
        }

        init {
            dialog = NickNameDialog(context)
        }
    }
}
