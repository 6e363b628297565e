/*
 * Wraps a HalfAdView and registers itself as that view's listener, so each view callback passes
 * through here before it reaches the caller's listener. The received, shown and click callbacks
 * are forwarded with this instance in place of the null the view sends. loadHalfAd and startHalfAd
 * record this instance in the shared static currentHalfAd. A close, a failure or stopHalfAd ends
 * the cycle through clear().
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;

public class HalfAd implements HalfAdListener {
    /**
     * Set by loadHalfAd and startHalfAd; clear() resets it only while it still points at this
     * instance, so finishing an older instance leaves a newer one's registration in place.
     */
    static HalfAd currentHalfAd;
    HalfAdListener listener;
    HalfAdView adView;

    public HalfAd(Context context) {
        adView = new HalfAdView(context);
        adView.setAdViewListener(this);
    }

    /**
     * Drops the caller's listener, so no further callbacks are forwarded until setHalfAdListener
     * is called again.
     */
    void clear(){
        listener = null;
        if(currentHalfAd == this) {
            currentHalfAd.setHalfAdListener(null);
            currentHalfAd = null;
        }
    }

    public void closeHalfAd() {
        if(adView != null) adView.closeHalfAd();
    }

    public String getCurrentAdapterName() {
        return adView.getCurrentAdapterName();
    }

    public String getLoadingAdapterName() {
        return adView.getLoadingAdapterName();
    }

    /**
     * Differs from startHalfAd only in the flag passed to startLoad.
     */
    public void loadHalfAd() {
        adView.startLoad(true);
        currentHalfAd = this;
    }

    @Override
    public void onHalfAdClosed(HalfAd halfAd) {
        // The listener is notified before clear() because clear() nulls it.
        if(listener != null) listener.onHalfAdClosed(halfAd);
        clear();
    }

    @Override
    public void onHalfAdFailedToReceive(int errorCode, String errorMessage, HalfAd halfAd) {
        if(listener != null) listener.onHalfAdFailedToReceive(errorCode, errorMessage, halfAd);
        clear();
    }

    @Override
    public void onHalfAdReceived(String adapterName, HalfAd halfAd) {
        // Passes this, because HalfAdView always sends null for the HalfAd argument.
        if(listener != null) listener.onHalfAdReceived(adapterName, this);
    }

    @Override
    public void onHalfAdShown(String adapterName, HalfAd halfAd) {
        if(listener != null) listener.onHalfAdShown(adapterName, this);
    }

    @Override
    public void onLeftClicked(String adapterName, HalfAd halfAd) {
        if(listener != null) listener.onLeftClicked(adapterName, this);
    }

    @Override
    public void onRightClicked(String adapterName, HalfAd halfAd) {
        if(listener != null) listener.onRightClicked(adapterName, this);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
        adView.setAdInfo(adInfo, activity);
    }

    public void setAdapterOption(String adapterName, String optionName, Boolean value) {
        adView.setAdapterOption(adapterName, optionName, value);
    }

    public void setHalfAdListener(HalfAdListener listener) {
        this.listener = listener;
    }

    public boolean showHalfAd() {
        return adView.showHalfAd();
    }

    public void startHalfAd() {
        adView.startLoad(false);
        currentHalfAd = this;
    }

    public void stopHalfAd() {
        // Loading is stopped and the loading adapter is closed before this instance's listener and
        // static registration are dropped.
        adView.stopHalfAd();
        clear();
    }
}
