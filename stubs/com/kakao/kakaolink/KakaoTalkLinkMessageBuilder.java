// Stand-in for the Kakao link SDK's message builder (com.kakao.kakaolink.KakaoTalkLinkMessageBuilder):
// addText(text), addImage(src, width, height) and addAppButton(text) add a label, an image and an app
// button (its action made by com.d.action.Action) in that order; build() builds the message as the JSON
// array of these parts. An empty value or an empty message throws KakaoParameterException.
package com.kakao.kakaolink;

import com.d.action.Action;
import com.d.action.ActionInfo;
import com.kakao.util.KakaoParameterException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoTalkLinkMessageBuilder {
    private final JSONArray parts = new JSONArray();

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        return add(text, "objtype", "label", "text", text);
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        return add(src, "objtype", "image", "src", src, "width", width, "height", height);
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text) throws KakaoParameterException {
        try {
            return add(text, "objtype", "button", "text", text, "action", Action.ofApp(null, new ActionInfo[]{new ActionInfo("android")}).toJson());
        } catch (JSONException e) {
            throw new KakaoParameterException(e.getMessage());
        }
    }

    public String build() throws KakaoParameterException {
        if (parts.length() == 0) throw new KakaoParameterException("the message is empty");
        return parts.toString();
    }

    private KakaoTalkLinkMessageBuilder add(String value, Object... pairs) throws KakaoParameterException {
        if (value == null || value.isEmpty()) throw new KakaoParameterException(pairs[1] + " needs a value");
        JSONObject part = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) part.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new KakaoParameterException(e.getMessage());
        }
        parts.put(part);
        return this;
    }
}
