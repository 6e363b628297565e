// Stand-in for the Kakao link SDK's message builder (com.d.d_2, as the code names it): a(text),
// a(imageUrl, width, height) and b(appButtonText) add a label, an image and an app button (its action
// made by com.d.action.Action) in that order; a() builds the message as the JSON array of these parts.
// An empty value or an empty message throws c_2.
package com.d;

import com.d.action.Action;
import com.d.action.ActionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {
    private final JSONArray parts = new JSONArray();

    public d_2 a(String text) throws c_2 {
        return add(text, "objtype", "label", "text", text);
    }

    public d_2 a(String src, int width, int height) throws c_2 {
        return add(src, "objtype", "image", "src", src, "width", width, "height", height);
    }

    public d_2 b(String text) throws c_2 {
        try {
            return add(text, "objtype", "button", "text", text, "action", Action.ofApp(null, new ActionInfo[]{new ActionInfo("android")}).toJson());
        } catch (JSONException e) {
            throw new c_2(e.getMessage());
        }
    }

    public String a() throws c_2 {
        if (parts.length() == 0) throw new c_2("the message is empty");
        return parts.toString();
    }

    private d_2 add(String value, Object... pairs) throws c_2 {
        if (value == null || value.isEmpty()) throw new c_2(pairs[1] + " needs a value");
        JSONObject part = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) part.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new c_2(e.getMessage());
        }
        parts.put(part);
        return this;
    }
}
