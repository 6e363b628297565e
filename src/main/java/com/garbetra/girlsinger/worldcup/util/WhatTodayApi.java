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
    @FormUrlEncoded
    @POST("WorldcupItemServlet")
    Call<List<Void>> uploadWorldcupItem(@Field("item") String item);

    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<List<Void>> updateBoard(@Field("param") String param, @Field("boardName") String boardName);

    @GET("{folderPath}/{jsonString}")
    Call<ArrayList<WhatTodayGameInfo>> getGameInfo(@Path(value = "jsonString") String itemId,
                                                  @Path(value = "folderPath") String folderPath);

    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<ArrayList<WebBoard>> getBoardList(@Field("param") String param, @Field("boardName") String boardName);

    @FormUrlEncoded
    @POST("WhatTodayBoardServlet")
    Call<ArrayList<WebBoard>> getBoardPosts(@Field("param") String param, @Field("number") String number, @Field("boardName") String boardName);

    @FormUrlEncoded
    @POST("WorldcupQuizItemServlet")
    void uploadQuizItem(@Field("item") String item, Callback<Response> callback);

    @POST("json/what_today.json")
    void getWhatTodayJson(Callback<ArrayList<WhatTodayInfo>> callback);

    @FormUrlEncoded
    @POST("Ranking")
    Call<ArrayList<WorldcupItemRank>> getRanking(@Field("rankingInfoString") String resource);
}
