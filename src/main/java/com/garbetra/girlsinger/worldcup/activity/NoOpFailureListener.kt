/*
 * Tasks failure listener that ignores every failure it is given.
 */
package com.garbetra.girlsinger.worldcup.activity

import com.google.android.gms.tasks.OnFailureListener

object NoOpFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        // Do nothing (no-op)
    }
}
