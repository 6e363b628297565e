// Stand-in for the Tnk offerwall SDK's TnkSession: an ad service, plain: showAdList shows an empty
// offer list, a dialog titled as passed.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;

public class TnkSession {
    public static void showAdList(Activity activity, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setPositiveButton(android.R.string.ok, null).show();
    }
}
