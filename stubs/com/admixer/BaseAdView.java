// Stand-in for the admixer SDK's BaseAdView: an ad service, plain. startLoad takes the one placeholder
// adapter (AdAdapter; none before setAdInfo) and hands the subclass its reports, on the main looper:
// received (and, unless loading only, the impression and the show at once), or a failure when no
// adapter loads or the 10 s load timer runs out.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdView extends FrameLayout {
    protected AdAdapter currentAdapter, loadingAdapter;
    protected boolean isHalfFailed, loadOnly;
    protected long startLoadTime;
    AdInfo adInfo;
    Activity activity;
    final Map<String, Boolean> adapterOptions = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadTimeout = () -> fail("load timed out");

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
        this.adInfo = adInfo;
        this.activity = activity;
        initAdControl();
    }

    public void setAdapterOption(String adapterName, String optionName, Boolean value) {
        adapterOptions.put(adapterName + "." + optionName, value);
    }

    public String getCurrentAdapterName() { return currentAdapter == null ? null : currentAdapter.getAdapterName(); }

    public String getLoadingAdapterName() { return loadingAdapter == null ? null : loadingAdapter.getAdapterName(); }

    public void startLoad(boolean loadOnly) {
        this.loadOnly = loadOnly;
        Logger.writeLog(Logger.LogLevel.Debug, "load " + getAdShape() + " ad");
        AdAdapter adapter = loadModule();
        if (adapter == null || !loadAdapter(adapter, activity)) handler.post(() -> fail("no ad to load"));
    }

    protected void stopLoad(boolean failed) {
        handler.removeCallbacks(loadTimeout);
        isHalfFailed = failed;
    }

    protected AdAdapter loadModule() {
        return adInfo == null ? null : new AdAdapter();
    }

    protected void startLoadTimeoutTimer() {
        handler.postDelayed(loadTimeout, 10000);
    }

    protected void closeAdapter(AdAdapter adapter, BaseAdView view) {
        if (adapter != null) adapter.closeAdapter();
    }

    protected void sendImpressionLog(AdAdapter adapter) {
        Logger.writeLog(Logger.LogLevel.Debug, "impression of " + getAdShapeId() + " ( " + adapter + " )");
    }

    void onAdReceived(AdAdapter adapter) {
        if (adapter != loadingAdapter) return;
        stopLoad(false);
        currentAdapter = adapter;
        loadingAdapter = null;
        fireOnAdReceived(adapter.getAdapterName());
        if (!loadOnly) {
            sendImpressionLog(adapter);
            adapter.show();
        }
    }

    private void fail(String message) {
        stopLoad(true);
        closeLastAdapter();
        fireOnAdFailedToReceive(-1, message);
    }

    protected abstract void closeLastAdapter();

    protected abstract void fireOnAdClicked(String adapterName);

    protected abstract void fireOnAdFailedToReceive(int errorCode, String errorMessage);

    protected abstract void fireOnAdReceived(String adapterName);

    protected abstract String getAdShape();

    protected abstract String getAdShapeId();

    protected abstract void initAdControl();

    protected abstract boolean loadAdapter(AdAdapter adapter, Activity activity);

    public abstract void onHalfAdClosed(String adapterName);

    public abstract void onHalfAdShown(String adapterName);

    public abstract void onLeftClicked(String adapterName);

    public abstract void onRightClicked(String adapterName);
}
