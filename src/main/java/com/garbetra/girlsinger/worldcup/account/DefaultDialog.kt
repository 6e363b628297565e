/*
 * Shows a full-width dialog with no window title, an optional title view, a message and two
 * buttons, and passes button taps to callbacks supplied by the caller. The nested builder
 * configures one DefaultDialog through chained setters and then shows it. onCreate reads titleText
 * and message only when the dialog is first created, so they must be set before show(). Tapping
 * either button dismisses the dialog before its callback runs, and the callback receives the
 * dialog and the matching DialogInterface button constant.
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
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R

open class DefaultDialog (context: Context) : Dialog(context), View.OnClickListener {
    companion object {
        private val TAG = DefaultDialog::class.java.simpleName
    }
    /**
     * Null hides the title view entirely; the value is read only in onCreate.
     */
    var titleText: String? = null
    /**
     * Null leaves whatever text the layout already defines in the message view.
     */
    var message: String? = null
    var okListener: ((Dialog, Int)->Unit)? = null
    private var cancelListener: ((Dialog, Int)->Unit)? = null

    /**
     * Dismisses first, so a callback that inspects or reshows the dialog finds it already closed;
     * taps on other views only dismiss.
     */
    override fun onClick(v: View) {
        dismiss()
        if (v.id == R.id.ok_button) {
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.no_button) {
            cancelListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_default)
        // Applied after setContentView so the dialog spans the screen width and its height fits
        // its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val title = findViewById(R.id.title_textView) as TextView
        if (titleText == null) {
            title.visibility = View.GONE
        } else {
            title.text = titleText
        }
        val message = findViewById(R.id.message_textView) as TextView
        if (this.message != null) {
            message.text = this.message
        }
        val okButton = findViewById(R.id.ok_button) as Button
        val noButton = findViewById(R.id.no_button) as Button
        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    /**
     * Holds a single dialog instance, so each setter changes that instance and show() returns the
     * same object.
     */
    class DefaultDialogBuilder(context: Context) {
        private val dialog: DefaultDialog
        init {
            dialog = DefaultDialog(context)
        }
        fun setOkListener(l: ((dialog: Dialog, which: Int)->Unit)): DefaultDialogBuilder {
            dialog.okListener = l
            return this
        }
        fun setTitle(title: String): DefaultDialogBuilder {
            dialog.titleText = title
            return this
        }
        fun setCancelable(cancelable: Boolean): DefaultDialogBuilder {
            dialog.setCancelable(cancelable)
            return this
        }
        fun setMessage(message: String): DefaultDialogBuilder {
            dialog.message = message
            return this
        }
        fun show(): DefaultDialog {
            dialog.show()
            return dialog
        }
    }
}
