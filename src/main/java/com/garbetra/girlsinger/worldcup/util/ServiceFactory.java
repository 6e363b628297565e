package com.garbetra.girlsinger.worldcup.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static final String SERVER_URL = "http://server.example/";

    /**
     * Create a api service object using retrofit 2.<br/>
     *
     * How to use:
     * <pre class="prettyprint">
     *     WhatTodayApi api = ServiceFactory.createApi();
     *     api.uploadWorldcupItem(String);
     * </pre>
     * */
    public static synchronized WhatTodayApi createApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("whattoday.server", SERVER_URL) + "WhatToDayServer/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(WhatTodayApi.class);
    }

    /**
     * Create a json api service object using retrofit 2.
     * */
    public static WhatTodayApi createJsonApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("whattoday.server", SERVER_URL) + "WhatToDayServer/json/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(WhatTodayApi.class);
    }

    /**
     * Create another api service object on the server root using retrofit 2.
     * */
    public static WhatTodayApi createBackupApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("whattoday.server", SERVER_URL) + "WhatToDayServer/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(WhatTodayApi.class);
    }
}
