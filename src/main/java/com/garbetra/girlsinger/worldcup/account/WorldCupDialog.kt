/*
 * Presents a menu of three choices (game, ranking and ideal type) and hands the chosen one to a
 * callback supplied by the caller. The Builder collects the three callbacks, and build() shows the
 * dialog. onCreate then inflates the layout and sends the three buttons to onClick.
 */
package com.garbetra.girlsinger.worldcup.account

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.garbetra.boysinger.worldcup.R

class WorldCupDialog(context: Context): Dialog(context), View.OnClickListener {
    companion object {
        private val TAG = DefaultDialog::class.java.simpleName
    }

    /**
     * Each callback receives this dialog and a fixed index: 0 for game, 1 for ranking and 2 for
     * ideal type.
     */
    private var gameListener: ((Dialog, Int) -> Unit)? = null
    private var rankingListener: ((Dialog, Int) -> Unit)? = null
    private var idealTypeListener: ((Dialog, Int) -> Unit)? = null

    fun setGameListener(l: ((Dialog, Int) -> Unit)?) {
        gameListener = l
    }

    fun setRankingListener(l: ((Dialog, Int) -> Unit)?) {
        rankingListener = l
    }

    fun setIdealTypeListener(l: ((Dialog, Int) -> Unit)?) {
        idealTypeListener = l
    }

    override fun onClick(v: View) {
        // Closes the dialog on every click before dispatching, so a button whose listener is unset
        // still dismisses the dialog, just without a callback.
        dismiss()
        if (v.id == R.id.game_button && gameListener != null) {
            gameListener?.invoke(this, 0)
        } else if (v.id == R.id.ranking_button && rankingListener != null) {
            rankingListener?.invoke(this, 1)
        } else if (v.id == R.id.ideal_type_button && idealTypeListener != null) {
            idealTypeListener?.invoke(this, 2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature is requested before setContentView, and then the window is made
        // transparent and full width.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_worldcup)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val gameButton = this.findViewById<View>(R.id.game_button) as Button
        val rankingButton = this.findViewById<View>(R.id.ranking_button) as Button
        val idealTypeButton = this.findViewById<View>(R.id.ideal_type_button) as Button

        gameButton.setOnClickListener(this)
        rankingButton.setOnClickListener(this)
        idealTypeButton.setOnClickListener(this)
    }

    class Builder(context: Context) {
        /**
         * Built when the Builder is created, so every setter acts on the same instance that
         * build() shows and returns.
         */
        private val dialog: WorldCupDialog = WorldCupDialog(context)

        fun setGameListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setGameListener(l)
            return this
        }
        fun setRankingListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setRankingListener(l)
            return this
        }
        fun setIdealTypeListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.setIdealTypeListener(l)
            return this
        }

        fun build(): WorldCupDialog {
            dialog.show()
            return dialog
        }
    }
}
