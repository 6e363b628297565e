/*
 * Shows the help layout and binds an AdMixer banner to its ads view with a bottom-slide animation,
 * and does nothing else.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.os.Bundle
import android.view.View
import com.admixer.AdInfo
import com.admixer.AdView
import com.garbetra.boysinger.worldcup.R

class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY") // 발급받은 매체키
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

    }
}
