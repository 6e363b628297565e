// Stand-in for Firebase Storage's OnPausedListener (uploads here never pause).
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
