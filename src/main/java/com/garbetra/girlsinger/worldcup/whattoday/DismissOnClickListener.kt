/*
 * Gives a dialog button the shared behaviour of just closing the dialog.
 */
package com.garbetra.girlsinger.worldcup.whattoday

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
