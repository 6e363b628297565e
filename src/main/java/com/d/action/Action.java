/*
 * Builds an action with a required type, an optional URL and an optional array of action infos,
 * and turns it into JSON. Outside code can create only the app type, through ofApp. toJson writes
 * the type's string value, adds "url" and "actioninfo" only when they are non-null, and renders
 * each info with its own toJson.
 */
package com.d.action;

import com.sdk.KakaoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    public enum ActionType {
        WEB("web"), APP("app");

        private final String value;

        ActionType(String value) {
            this.value = value;
        }
    }

    private ActionType type;
    private String url;
    private ActionInfo[] infos;

    private Action(ActionType type,
                   String url,
                   ActionInfo[] infos) throws KakaoException {
        // A null type is rejected here so that toJson can read type.value without a null check.
        if (type == null) {
            throw new KakaoException(KakaoException.ErrorCode.CORE_PARAMETER_MISSING, "action needs type.");
        }

        this.type = type;
        this.url = url;
        this.infos = infos;
    }

    public static Action ofApp(String url, ActionInfo[] infos) throws KakaoException {
        return new Action(ActionType.APP, url, infos);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.value);

        if (url != null) {
            json.put("url", url);
        }

        if (infos != null) {
            JSONArray actionInfoJsonList = new JSONArray();
            for (ActionInfo info : infos) {
                actionInfoJsonList.put(info.toJson());
            }
            json.put("actioninfo", actionInfoJsonList);
        }

        return json;
    }
}
