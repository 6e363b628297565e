/*
 * Shows a title-less dialog on a transparent window whose circular bar fills on a timer before the
 * dialog closes itself. show schedules eleven callbacks 150 ms apart: the first ten set progress
 * from 0 to 90 in steps of 10, and the last, at 1650 ms, hides the bar and dismisses the dialog.
 * Touches outside the dialog and Back do not close it.
 */
package com.garbetra.girlsinger.worldcup.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.garbetra.boysinger.worldcup.R;

public class ProgressDialog extends Dialog {

    CircleProgressBar progressBar;
    TextView titleView;
    Handler handler;

    public ProgressDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.progress_title_textview);

        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void show() {
        super.show();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        // Bound to the looper of the thread calling show. Nothing here removes its callbacks, and
        // dismiss does not cancel them.
        handler = new Handler();
        // With i from 0 to 10, the delay (i + 1) * 150 gives 150, 300 … 1650 ms.
        for (int i = 0; i <= 10; i++) {
            final int progress = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only i = 10 reaches 100: 10 * 10 = 100 closes the dialog, and every earlier
                    // step just sets progress.
                    if (progress * 10 >= 100) {
                        progressBar.setVisibility(View.GONE);
                        dismiss();
                    } else {
                        progressBar.setProgress(progress * 10);
                    }
                }
            }, (i + 1) * 150);
        }
    }

    @Override
    public void onBackPressed() {
        // An empty override, so Back never closes the dialog.
        return;
    }
}
