// Stand-in for the admixer SDK's HalfAdListener: the half ad's reports.
package com.admixer;

public interface HalfAdListener {
    void onHalfAdClosed(HalfAd halfAd);

    void onHalfAdFailedToReceive(int errorCode, String errorMessage, HalfAd halfAd);

    void onHalfAdReceived(String adapterName, HalfAd halfAd);

    void onHalfAdShown(String adapterName, HalfAd halfAd);

    void onLeftClicked(String adapterName, HalfAd halfAd);

    void onRightClicked(String adapterName, HalfAd halfAd);
}
