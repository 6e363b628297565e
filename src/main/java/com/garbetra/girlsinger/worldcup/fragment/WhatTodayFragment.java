/*
 * Shows the list inherited from WhatTodayFragmentList and, when an item is tapped, starts
 * WhatTodayGameActivity with that item under the "INFO" extra. It also keeps a map from view id to
 * view, so repeated lookups skip findViewById. onDestroyView empties that map after the superclass
 * has torn the view down, so lookups after a new view is created search the new root. The
 * Companion exposes the log tag, which is this class's simple name.
 */
package com.garbetra.girlsinger.worldcup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbetra.girlsinger.worldcup.util.DebugLog;
import com.garbetra.girlsinger.worldcup.whattoday.WhatTodayGameActivity;

import java.util.HashMap;

public final class WhatTodayFragment extends WhatTodayFragmentList {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = WhatTodayFragment.class.getSimpleName();
    /**
     * Created lazily by findViewCached; keys are boxed view ids and values are the views found
     * under the current root view.
     */
    private HashMap viewCache;

    public static final String getTAG() {
        return TAG;
    }

    @Override
    public void onItemClicked(int position) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + position);
        Intent intent = new Intent(getActivity(), WhatTodayGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The position indexes items directly, so position 0 is the first item.
        intent.putExtra("INFO", getItems().get(position));
        startActivity(intent);
    }

    // Looks up a view by id, caching the result
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A miss covers both an id never looked up and one whose earlier lookup found nothing,
        // because a null result is stored as null and reads back the same way; an id absent from
        // the layout is therefore searched again on every call.
        if (view == null) {
            View rootView = getView();
            // Before the view exists, or after it is gone, there is no root, so the method returns
            // null and caches nothing.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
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
        // Runs after super.onDestroyView so that views from the destroyed hierarchy are not handed
        // back once a new view is created.
        clearViewCache();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Only a non-null bundle is logged; the superclass receives null as well.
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

        /**
         * The marker argument is ignored; this constructor only forwards to the private one and is
         * the one the static Companion field uses.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
