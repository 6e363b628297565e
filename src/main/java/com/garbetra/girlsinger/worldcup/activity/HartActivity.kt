/*
 * Shows the heart screen: it inflates activity_hart, binds an AdMixer banner to the ads view with
 * a bottom-slide animation, and makes the test button open the Tnk offer list under a fixed title.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.admixer.AdInfo
import com.admixer.AdView
import com.tnkfactory.ad.TnkSession
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.ResourceIds

class HartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hart)
        val adInfo = AdInfo("YOUR_ADMIXER_MEDIA_KEY") // 발급받은 매체키
        // The cast throws if the ads view in activity_hart is not an AdView.
        val adView = findViewById<View>(R.id.ads) as AdView
        adView.setAdInfo(adInfo, this)
        adView.setAdAnimation(AdView.AdAnimation.BottomSlide)

        findViewById<Button>(ResourceIds.ViewIds.testButton).setOnClickListener(
                View.OnClickListener { TnkSession.showAdList(this@HartActivity, "하트 충전") })
    }
}
