/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package com.garbetra.girlsinger.worldcup.post

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) { // empty
    }
}
