// Stand-in for the Kakao link SDK's link (com.kakao.kakaolink.KakaoLink): a sharing service, plain.
// getKakaoLink(context) gives the link, createKakaoTalkLinkMessageBuilder() a new message builder, and
// sendMessage(message, context) "sends" the built message: it is logged and kept in SENT (the JSON text
// KakaoTalkLinkMessageBuilder.build() built); nothing is started.
package com.kakao.kakaolink;

import android.content.Context;
import android.util.Log;

import com.kakao.util.KakaoParameterException;

import java.util.ArrayList;
import java.util.List;

public class KakaoLink {
    public static final List<String> SENT = new ArrayList<>();

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String message, Context context) throws KakaoParameterException {
        Log.i("KakaoLink", "send " + message);
        SENT.add(message);
    }
}
