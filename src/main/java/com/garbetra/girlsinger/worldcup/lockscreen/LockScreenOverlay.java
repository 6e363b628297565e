/*
 * Shows and removes one invisible, zero-sized system-alert dialog that swallows touch events,
 * including over the lock screen. show and dismiss share the single dialog field. show does
 * nothing while a dialog already exists, and dismiss clears the field so that the next show builds
 * a fresh dialog for the given activity.
 */
package com.garbetra.girlsinger.worldcup.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garbetra.boysinger.worldcup.R;

/**
 * LockScreenOverlay is a helper class for make an invisible dialog that consumes
 * every touch event, also when the screen is locked.
 */
public class LockScreenOverlay {

    private OverlayDialog dialog = null;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(Activity activity) {
        if (dialog == null) {
            dialog = new OverlayDialog(activity);
            dialog.show();
        }
    }

    private static class OverlayDialog extends AlertDialog {

        public OverlayDialog(Activity context) {
            super(context, R.style.OverlayDialog);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The system-alert window type, together with FLAG_SHOW_WHEN_LOCKED below, lets the
            // dialog sit above the keyguard, while zero width, zero height and no dim keep it out
            // of sight.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.dimAmount = 0f;
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            // The 0xffffff mask replaces every flag bit in the low 24 bits, so any flag set
            // earlier in that range is cleared and only these two remain.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    0xffffff);
            setOwnerActivity(context);
            // Because it is not cancelable, back cannot close it, and only
            // LockScreenOverlay.dismiss() removes it.
            setCancelable(false);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            // Returning true for every event consumes it, so no child view ever receives it.
            return true;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A transparent empty frame gives the dialog content without drawing anything.
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.TRANSPARENT);
            setContentView(frame);
        }
    }
}
