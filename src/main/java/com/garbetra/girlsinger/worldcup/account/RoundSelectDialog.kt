/*
 * Lets the user pick a tournament round size for a list of game items, and offers only the sizes
 * the list can fill. onCreate binds the views and then calls setupRounds. setupRounds maps each
 * round label in a string array to a size that starts at 128 and halves, then feeds the eligible
 * labels to the spinner. Each spinner selection copies the mapped size into gameNumber and
 * rebuilds the bolded explanation text. Back presses and outside touches do not close the dialog,
 * and either button dismisses it before its callback runs, so callers read gameNumber from the
 * returned dialog.
 */
package com.garbetra.girlsinger.worldcup.account

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo
import com.garbetra.girlsinger.worldcup.util.DebugLog
import java.util.Hashtable

class RoundSelectDialog (private val mContext: Context, val worldcupItems: ArrayList<WhatTodayGameInfo>) : Dialog(mContext), View.OnClickListener {
    companion object {
        private val TAG = RoundSelectDialog::class.java.simpleName
    }

    init {
        setCanceledOnTouchOutside(false)
    }

    private lateinit var roundSpinner: Spinner
    private var explanationView: TextView? = null
    private lateinit var roundAdapter: ArrayAdapter<String>
    private val roundLabels = ArrayList<String>()
    /**
     * Maps each label to its size, filled in array order, so the first label maps to 128, the next
     * to 64, and so on.
     */
    private val roundSizes = Hashtable<String, Int>()
    private var okListener: ((Dialog, Int)->Unit)? = null
    private var cancelListener: ((Dialog, Int)->Unit)? = null
    private val resources = mContext.resources
    /**
     * Callers read this after OK to get the selected round's size. setupRounds halves it once per
     * label, so until a selection arrives it holds 128 divided by 2 once for each label.
     */
    var gameNumber = 128
        private set

    /**
     * Formats the explanation with both counts, then bolds the first occurrence of the item count
     * and everything from the last occurrence of the round count to the end of the text.
     */
    private fun buildExplanation(totalElementCount: String, roundTotalCount: String): CharSequence {
        val text = mContext.getString(R.string.worldcup_game_explanation, totalElementCount, roundTotalCount)

        var startIndex = text.indexOf(totalElementCount)
        var lastIndex = text.lastIndexOf(roundTotalCount)
        val sb = SpannableStringBuilder(text)
        sb.setSpan(StyleSpan(BOLD), startIndex, startIndex + totalElementCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(StyleSpan(BOLD), lastIndex, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sb
    }

    private fun setupRounds() {
        val rounds = resources.getStringArray(R.array.array_round)
        // Halves once per label, so labels A, B, C become A=128, B=64, C=32.
        for (i in rounds.indices) {
            roundSizes[rounds[i]] = gameNumber
            gameNumber /= 2
        }
        val itemCount = worldcupItems.size
        var candidateGameNumber = 128
        // Offers a label only when there are at least as many items as its size. With 40 items,
        // the labels for 128 and 64 are skipped and those for 32 and smaller are kept.
        for (i in rounds.indices) {
            val round = rounds[i]
            if (itemCount >= candidateGameNumber) {
                roundLabels.add(round)
            }
            candidateGameNumber /= 2
        }
        DebugLog.debug(TAG, "roundSize : $candidateGameNumber")
        roundAdapter = ArrayAdapter(mContext, R.layout.spinner_item, roundLabels)
        roundAdapter.setDropDownViewResource(R.layout.checked_textview)
        setupSpinner()
    }

    private fun setupSpinner() {
        roundSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                parent.getItemAtPosition(position)
                val item = roundAdapter.getItem(position)
                // The labels come from the same array that filled roundSizes, so the lookup finds
                // an entry.
                gameNumber = roundSizes[item]!!
                DebugLog.debug(TAG, "roundSelectAdapter : pos : $item")
                DebugLog.debug(TAG, "mGameNumber : " + gameNumber)
                explanationView!!.text = buildExplanation(worldcupItems.size.toString(), gameNumber.toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        roundSpinner.adapter = roundAdapter
    }

    override fun onBackPressed() {
        // back press is disabled
    }

    override fun onClick(v: View) {
        dismiss()

        if (v.id == R.id.popup_ok_button) {
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.popup_cancel_button) {
            cancelListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.battle_dialog_main)

        // These views must be bound before setupRounds, because setupSpinner uses roundSpinner and
        // the selection listener writes to explanationView.
        roundSpinner = findViewById(R.id.roundSpinner) as Spinner

        explanationView = findViewById(R.id.gameExplanationTextView) as TextView
        val okButton = findViewById(R.id.popup_ok_button) as Button
        val cancelButton = findViewById(R.id.popup_cancel_button) as Button

        okButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        // Tapping the explanation opens the spinner's drop-down, as if the spinner itself had been
        // tapped.
        explanationView!!.setOnClickListener { roundSpinner.performClick() }
        setupRounds()
    }

    /**
     * Builds one dialog for the given items. The callbacks are stored on that instance, and show()
     * returns it so gameNumber can be read later.
     */
    class RoundSelectDialogBuilder(context: Context, private val worldcupItems: ArrayList<WhatTodayGameInfo>) {
        private val dialog: RoundSelectDialog
        init {
            dialog = RoundSelectDialog(context, worldcupItems)
        }
        fun setOkListener(l: ((positiveDialog: Dialog, dialogButton: Int)->Unit)): RoundSelectDialogBuilder {
            dialog.okListener = l
            return this
        }
        fun setCancelListener(l: ((negativeDialog: Dialog, dialogButton: Int)->Unit)): RoundSelectDialogBuilder {
            dialog.cancelListener = l
            return this
        }
        fun setCancelable(cancelable: Boolean): RoundSelectDialogBuilder {
            dialog.setCancelable(cancelable)
            return this
        }
        fun show(): RoundSelectDialog {
            dialog.show()
            return dialog
        }
    }
}
