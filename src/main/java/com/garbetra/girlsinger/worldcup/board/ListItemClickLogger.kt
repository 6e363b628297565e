/*
 * Item-click listener for the board list that only logs the clicked position under the activity's
 * tag, opening nothing.
 */
package com.garbetra.girlsinger.worldcup.board

import android.view.View
import android.widget.AdapterView

import com.garbetra.girlsinger.worldcup.util.DebugLog

object ListItemClickLogger : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        DebugLog.debug(GameBoardMainActivity.tag, "mListview onItemClick position : $position")
    }
}
