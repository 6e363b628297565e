// Stand-in for the admixer SDK's AdAdapter: an ad service, plain. Its one adapter "loads" a placeholder
// half ad (reported received on the main looper's next turn unless closed before), show() shows it as a
// dialog with a close button (left click, then the view closes the ad) and reports shown; closeAdapter()
// dismisses it.
package com.admixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class AdAdapter {
    private Activity activity;
    private HalfAdView view;
    private AlertDialog dialog;
    private boolean shown, closed;

    public String getAdapterName() { return "placeholder"; }

    public boolean loadHalfAd(Activity activity, final HalfAdView view) {
        this.activity = activity;
        this.view = view;
        new Handler(Looper.getMainLooper()).post(() -> { if (!closed) view.onAdReceived(this); });
        return true;
    }

    public boolean show() {
        if (shown || closed) return false;
        shown = true;
        dialog = new AlertDialog.Builder(activity).setMessage("AD").setCancelable(false).setNegativeButton(android.R.string.cancel, (d, which) -> {
            view.onLeftClicked(getAdapterName());
            view.closeHalfAd();
        }).show();
        view.onHalfAdShown(getAdapterName());
        return true;
    }

    public boolean onShownFired() { return shown; }

    public void closeAdapter() {
        closed = true;
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public String toString() { return getAdapterName(); }
}
