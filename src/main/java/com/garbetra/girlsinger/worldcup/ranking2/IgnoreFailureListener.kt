/*
 * A shared failure listener that ignores every failure passed to it.
 */
package com.garbetra.girlsinger.worldcup.ranking2

import com.google.android.gms.tasks.OnFailureListener

object IgnoreFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        // failures are ignored
    }
}
