/*
 * Dialog callback taking a dialog and an index that does nothing.
 */
package com.garbetra.girlsinger.worldcup.post

import android.app.Dialog

object NoOpDialogAction : (Dialog, Int) -> Unit {
    override fun invoke(dialog: Dialog, which: Int) {
    }
}
