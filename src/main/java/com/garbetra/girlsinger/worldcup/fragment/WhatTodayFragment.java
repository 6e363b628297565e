package com.garbetra.girlsinger.worldcup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbetra.girlsinger.worldcup.util.DebugLog;
import com.garbetra.girlsinger.worldcup.whattoday.WhatTodayGameActivity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * List fragment whose item click opens WhatTodayGameActivity for the clicked item.
 */
public final class WhatTodayFragment extends WhatTodayFragmentList {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = WhatTodayFragment.class.getSimpleName();
    private HashMap _$_findViewCache;

    public static final String getTAG() {
        return TAG;
    }

    @Override
    public void onItemClicked(int i) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + i);
        WhatTodayFragment whatTodayFragment = this;
        Intent intent = new Intent(whatTodayFragment.getActivity(), WhatTodayGameActivity.class);
        intent.addFlags(268435456);
        // The position indexes items directly, so position 0 is the first item. The cast picks the
        // Serializable putExtra overload and throws if the item is not Serializable.
        intent.putExtra("INFO", (Serializable) getItems().get(i));
        whatTodayFragment.startActivity(intent);
    }

    // Looks up a view by id, caching the result
    @Override
    public View findViewCached(int i) {
        // Returns null while the fragment has no view. A cached null reads as a miss and is looked
        // up again.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing after the view is destroyed keeps views from an old hierarchy out of the next
        // one.
        super.onDestroyView();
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
            return WhatTodayFragment.TAG;
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
