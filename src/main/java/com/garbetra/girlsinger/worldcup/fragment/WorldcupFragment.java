/*
 * Shows the inherited item list and, on a tap, builds a WorldCupDialog offering three actions for
 * that item: play the world-cup game, open the ranking screen, or play the what-today game. Each
 * action calls one of the open methods with the tapped position. Each open method reads the item
 * at that position and starts its activity with the item under "INFO"; the ranking screen also
 * gets fixed "WORLDCUP_ID" and "FIRST" extras. The dialog is kept in a field so it outlives
 * onItemClicked, and the view-id cache is filled and cleared as in the other list fragments.
 */
package com.garbetra.girlsinger.worldcup.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.garbetra.girlsinger.worldcup.account.WorldCupDialog;
import com.garbetra.girlsinger.worldcup.ranking.WorldcupItemRankingActivity;
import com.garbetra.girlsinger.worldcup.util.DebugLog;
import com.garbetra.girlsinger.worldcup.whattoday.WhatTodayGameActivity;
import com.garbetra.girlsinger.worldcup.worldcup.WorldCupGameActivity;

import java.util.HashMap;

public final class WorldcupFragment extends WhatTodayFragmentList {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = WorldcupFragment.class.getSimpleName();
    /**
     * Holds the most recently built dialog; each tap replaces it with a new one.
     */
    private WorldCupDialog dialog;
    private HashMap viewCache;

    public static final String getTAG() {
        return Companion.getTAG();
    }

    @Override
    public void onItemClicked(final int position) {
        FragmentActivity activity = getActivity();
        // getActivity returns null when the fragment is not attached; this check throws at that
        // point instead of passing null to the dialog builder.
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        // Each listener is a Kotlin Function2 whose invoke receives the dialog and the clicked
        // index as Objects. It unboxes the index, forwards to onClick and returns Unit.INSTANCE,
        // because a Kotlin function type must return a value.
        this.dialog = new WorldCupDialog.Builder(activity).setGameListener(new Function2() {
            @Override
            public Object invoke(Object dialog, Object which) {
                onClick((Dialog) dialog, ((Number) which).intValue());
                return Unit.INSTANCE;
            }

            public final void onClick(Dialog dialog, int which) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                // The clicked index is not used. The action depends only on which listener fired
                // and on the position captured from onItemClicked, which is why that parameter is
                // final.
                WorldcupFragment.this.openWorldCupGame(position);
            }
        }).setRankingListener(new Function2() {
            @Override
            public Object invoke(Object dialog, Object which) {
                onClick((Dialog) dialog, ((Number) which).intValue());
                return Unit.INSTANCE;
            }

            public final void onClick(Dialog dialog, int which) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                // Same capture as the game listener; only the target method differs.
                WorldcupFragment.this.openRankingActivity(position);
            }
        }).setIdealTypeListener(new Function2() {
            @Override
            public Object invoke(Object dialog, Object which) {
                onClick((Dialog) dialog, ((Number) which).intValue());
                return Unit.INSTANCE;
            }

            public final void onClick(Dialog dialog, int which) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                // The ideal-type listener leads to the what-today game for the same item.
                WorldcupFragment.this.openWhatTodayGame(position);
            }
        }).build();
    }

    // Looks up a view by id, caching the result
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from get means the id was either never looked up or not found before; both cases
        // lead to a fresh findViewById, so ids missing from the layout are searched on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                // Without a root view nothing is cached, so a later call after the view is created
                // will look the id up again.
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

    /**
     * Each open method indexes items by position directly and sends the item under "INFO".
     */
    public final void openWorldCupGame(int position) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + position);
        Intent intent = new Intent(getActivity(), WorldCupGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INFO", getItems().get(position));
        startActivity(intent);
    }

    public final void openRankingActivity(int position) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + position);
        Intent intent = new Intent(getActivity(), WorldcupItemRankingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INFO", getItems().get(position));
        // The ranking screen always gets id 0 and FIRST set to true; neither value depends on the
        // tapped item.
        intent.putExtra("WORLDCUP_ID", 0);
        intent.putExtra("FIRST", true);
        startActivity(intent);
    }

    public final void openWhatTodayGame(int position) {
        DebugLog.Companion.debug(Companion.getTAG(), "startActivity position : " + position);
        Intent intent = new Intent(getActivity(), WhatTodayGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the same position indexing as the other open methods, so all three actions for one
        // tap send the same item.
        intent.putExtra("INFO", getItems().get(position));
        startActivity(intent);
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
            return WorldcupFragment.TAG;
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; it exists only so the static Companion field can be
         * created through a public constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
