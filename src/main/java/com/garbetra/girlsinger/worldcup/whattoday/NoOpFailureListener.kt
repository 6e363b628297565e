/*
 * Failure listener that ignores the error, so nothing happens on failure.
 */
package com.garbetra.girlsinger.worldcup.whattoday

import com.google.android.gms.tasks.OnFailureListener

internal object NoOpFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {}
}
