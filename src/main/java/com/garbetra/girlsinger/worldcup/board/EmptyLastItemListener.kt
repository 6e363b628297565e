/*
 * Last-item-visible listener that does nothing, so reaching the list's end starts no load.
 */
package com.garbetra.girlsinger.worldcup.board

import com.handmark.pulltorefresh.library.PullToRefreshBase

object EmptyLastItemListener : PullToRefreshBase.OnLastItemVisibleListener {
    override fun onLastItemVisible() {
    }
}
