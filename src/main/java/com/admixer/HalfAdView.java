/*
 * Half-sized ad view on top of BaseAdView: it reports the shape "half", loads through each
 * adapter's loadHalfAd, and turns adapter callbacks into HalfAdListener calls. The listener is
 * held through a WeakReference, so callbacks are silently dropped before setAdViewListener is
 * called or once the listener has been collected. Every listener call passes null for the HalfAd
 * argument. Close is reported at most once per view.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class HalfAdView extends BaseAdView {
    /**
     * Set on the first onHalfAdClosed and never reset in this class, so later closes on the same
     * view are not reported.
     */
    boolean closeFired = false;
    WeakReference<HalfAdListener> listener;

    public HalfAdView(Context context) {
        super(context);
    }

    public void closeHalfAd() {
        // Acts only once the current adapter has fired its shown event; a close requested before
        // then does nothing.
        if(currentAdapter != null && currentAdapter.onShownFired()){
            Logger.writeLog(Logger.LogLevel.Debug, "Half Ad will closed ( " + currentAdapter + " )");
            currentAdapter.closeAdapter();
            onHalfAdClosed(currentAdapter.getAdapterName());
        }
    }

    @Override
    protected void closeLastAdapter() {
        // Targets the loading adapter, not the current one, and nulls the field so it is not
        // closed twice.
        closeAdapter(loadingAdapter, this);
        loadingAdapter = null;
    }

    /**
     * Generic clicks are ignored; half ads report clicks through onLeftClicked and onRightClicked.
     */
    @Override
    protected void fireOnAdClicked(String adapterName){

    }

    @Override
    protected void fireOnAdFailedToReceive(int errorCode, String errorMessage){
        if(listener != null) {
            HalfAdListener l = listener.get();
            if(l != null) l.onHalfAdFailedToReceive(errorCode, errorMessage, null);
        }
    }

    @Override
    protected void fireOnAdReceived(String adapterName){
        if(listener != null) {
            HalfAdListener l = listener.get();
            if(l != null) l.onHalfAdReceived(adapterName, null);
        }
    }

    protected void fireOnHalfAdShown(String adapterName){
        if(listener != null) {
            HalfAdListener l = listener.get();
            if(l != null) l.onHalfAdShown(adapterName, null);
        }
    }

    @Override
    protected String getAdShape() {
        return "half";
    }

    @Override
    protected String getAdShapeId() {
        return "3";
    }

    @Override
    protected void initAdControl() {
    }

    @Override
    protected boolean loadAdapter(AdAdapter adapter, Activity activity) {
        return adapter.loadHalfAd(activity, this);
    }

    @Override
    protected AdAdapter loadModule() {
        // The failure flag is reset before each load attempt. The timeout timer starts only when
        // the superclass picked an adapter, so a null result leaves no timer running.
        isHalfFailed = false;
        loadingAdapter = super.loadModule();
        if(loadingAdapter != null){
            startLoadTime = System.currentTimeMillis();
            startLoadTimeoutTimer();
        }
        return loadingAdapter;
    }

    @Override
    public void onHalfAdClosed(String adapterName) {
        if(!closeFired) {
            closeFired = true;
            if (listener != null) {
                HalfAdListener l = listener.get();
                if (l != null) l.onHalfAdClosed(null);
            }
        }
    }

    @Override
    public void onHalfAdShown(String adapterName) {
        fireOnHalfAdShown(adapterName);
        // An impression is logged here only in load-only mode.
        if(loadOnly) sendImpressionLog(currentAdapter);
    }

    @Override
    public void onLeftClicked(String adapterName) {
        if(listener != null) {
            HalfAdListener l = listener.get();
            if(l != null) l.onLeftClicked(adapterName, null);
        }
    }

    @Override
    public void onRightClicked(String adapterName) {
        if(listener != null) {
            HalfAdListener l = listener.get();
            if(l != null) l.onRightClicked(adapterName, null);
        }
    }

    public void setAdViewListener(HalfAdListener listener){
        this.listener = new WeakReference<HalfAdListener>(listener);
    }

    public boolean showHalfAd(){
        // Returns false when no adapter is current; otherwise it returns whatever the adapter's
        // show() reports.
        return currentAdapter == null ? false : currentAdapter.show();
    }

    public void stopHalfAd(){
        // Loading is stopped first, so no new adapter replaces loadingAdapter before it is closed.
        stopLoad(false);
        closeLastAdapter();
    }
}
