/*
 * Retrofit interface whose base URL comes from ServiceFactory, with each relative path resolved
 * against it. Form posts send their arguments as url-encoded fields, and Gson maps the JSON
 * replies into the model lists.
 */
package com.garbetra.girlsinger.worldcup.util;

import java.util.ArrayList;
import java.util.List;

import com.garbetra.girlsinger.worldcup.model.WebBoard;
import com.garbetra.girlsinger.worldcup.model.WhatTodayGameInfo;
import com.garbetra.girlsinger.worldcup.model.WhatTodayInfo;
import com.garbetra.girlsinger.worldcup.model.WorldcupItemRank;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Definition of each servlet api.
 */
public interface WhatTodayApi {
    /**
     * Sends the item as one form field named item; the reply is parsed without a fixed type.
     */
    @FormUrlEncoded
    @POST("WorldcupItemServlet")
    Call<Object> uploadWorldcupItem(@Field("item") String item);

    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<Object> updateBoard(@Field("param") String param, @Field("boardName") String boardName);

    /**
     * folderPath "games" with itemId "a.json" requests games/a.json under the base URL; Path
     * values are URL-encoded, so a slash inside a value is escaped.
     */
    @GET("{folderPath}/{jsonString}")
    Call<ArrayList<WhatTodayGameInfo>> getGameInfo(@Path(value = "jsonString") String itemId,
                                                  @Path(value = "folderPath") String folderPath);

    /**
     * Shares WhatTodayBoardServlet with updateBoard and getBoardPosts; only the fields and the
     * expected reply type differ.
     */
    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<ArrayList<WebBoard>> getBoardList(@Field("param") String param, @Field("boardName") String boardName);

    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<ArrayList<WebBoard>> getBoardPosts(@Field("param") String param, @Field("number") String number, @Field("boardName") String boardName);

    @FormUrlEncoded
    @POST("WorldcupQuizItemServlet")
    Call<Object> uploadQuizItem(@Field("item") String item);

    /**
     * Sends no fields, so the POST carries no form body; with the createApi base URL it resolves
     * to WhatToDayServer/json/what_today.json.
     */
    @POST("json/what_today.json")
    Call<ArrayList<WhatTodayInfo>> getWhatTodayJson();

    /**
     * Sends one form field named rankingInfoString and expects a JSON array of WorldcupItemRank
     * rows.
     */
    @FormUrlEncoded
    @POST("Ranking")
    Call<ArrayList<WorldcupItemRank>> getRanking(@Field("rankingInfoString") String resource);
}
