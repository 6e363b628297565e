// Stand-in for the Adlib SDK's AdlibManager: an ad service, plain: it loads no interstitial.
package com.mocoplex.adlib;

import android.content.Context;

public class AdlibManager {
    public AdlibManager(String apiKey) {
    }

    public void onCreate(Context context) {
    }

    public void loadFullInterstitialAd(Context context) {
    }
}
