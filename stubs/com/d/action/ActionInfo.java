// Stand-in for the Kakao link SDK's ActionInfo (com.d.action.ActionInfo): the OS an app action is for,
// as Action.toJson writes it.
package com.d.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInfo {
    private final String os;

    public ActionInfo(String os) {
        this.os = os;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("os", os);
    }
}
