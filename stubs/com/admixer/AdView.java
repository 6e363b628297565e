// Stand-in for the admixer SDK's AdView: an ad service, plain: a placeholder banner ("AD") that shows
// once it has its AdInfo.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public enum AdAnimation { BottomSlide }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
        setText("AD");
        setVisibility(VISIBLE);
    }

    public void setAdAnimation(AdAnimation adAnimation) {
    }
}
