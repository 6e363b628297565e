package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo;
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo;

/**
 * Useful class for ui.
 */
public class UserManager {
    private static UserManager instance;
    private Context context;
    String selectedName;

    public UserManager(Context context) {
        this.context = context;
    }

    public static UserManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Failed to get instance - initialize(Context context) not called!");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
    }

    /**
     * format content of worldcup title information.
     *
     * @param gameInfo what today game info to display
     *
     * @return the formatted content
     */
    public String formatContent(WhatTodayGameInfo gameInfo) {
        if(TextUtils.isEmpty(gameInfo.getContent())){
            return "";
        } else {
            return "(" + gameInfo.getContent() + ")";
        }
    }

    /**
     * select the koName and remember it.
     *
     * @param whatTodayInfo WhatTodayInfo to get koName from
     *
     * @return the selected name
     * */
    public String selectName(WhatTodayInfo whatTodayInfo) {
        return selectedName = whatTodayInfo.getKoName();
    }

    /**
     * Gets the current logged in email address.<br/>
     *
     * If there is no information, just return empty string<br/>
     * */
    public String getCurrentEmail() {
        String email = "";

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && user.getEmail() != null) {
            email = user.getEmail();
        }

        return email;
    }
}
