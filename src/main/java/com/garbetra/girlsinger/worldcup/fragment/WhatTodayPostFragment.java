/*
 * Shows the game list from WorldcupListFragment and, when a game is selected, logs the selection
 * and starts PostMainActivity with three extras: the current category under "INFO", the selected
 * game under "WORLDCUP_ITEM" and one game list entry under "GAME_INFO". The view-id cache, its
 * clearing in onDestroyView and the argument logging work as in the other list fragments. The log
 * tag is set by the static initializer at the bottom from WhatTodayFragment's class name, so log
 * lines from here carry the same tag as that fragment.
 */
package com.garbetra.girlsinger.worldcup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.garbetra.girlsinger.worldcup.post.PostMainActivity;
import com.garbetra.girlsinger.worldcup.util.DebugLog;

import java.util.HashMap;

public final class WhatTodayPostFragment extends WorldcupListFragment {
    /**
     * Assigned in the static block at the end of the class; Companion is created before that block
     * runs, which is harmless because getTAG reads TAG only when it is called.
     */
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;

    public static final String getTAG() {
        return Companion.getTAG();
    }

    @Override
    public void onGameSelected(int position) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + position);
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity jsonPath : " + getCategory());
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity WORLDCUP_ITEM : " + getSelectedGame());
        Intent intent = new Intent(getActivity(), PostMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INFO", getCategory());
        // WorldcupItem is Serializable, so this is the Serializable overload of putExtra.
        intent.putExtra("WORLDCUP_ITEM", getSelectedGame());
        // The game list is read at position - 1, so position 1 gives the first entry and position
        // 2 the second; category and selected game do not depend on position.
        intent.putExtra("GAME_INFO", getGameList().get(position - 1));
        startActivity(intent);
    }

    // Looks up a view by id, caching the result
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is autoboxed to an Integer key here and in put below, so both calls use
        // matching keys.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                // With no root view the method returns null without storing anything, so a later
                // call after the view exists will search again.
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView keeps views from the old hierarchy from being
        // returned for a recreated view.
        clearViewCache();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            DebugLog.Companion.debug(Companion.getTAG(), "setArguments");
        }
    }

    public static final class Companion {
        public final String getTAG() {
            return WhatTodayPostFragment.TAG;
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // getSimpleName never returns null for a named class, so the not-null check passes and TAG
        // becomes "WhatTodayFragment".
        String simpleName = WhatTodayFragment.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "WhatTodayFragment::class.java.simpleName");
        TAG = simpleName;
    }
}
