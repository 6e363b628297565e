/*
 * Carries one ranking row as returned by WhatTodayApi.getRanking: the item id, its count, a name
 * and a JSON path. The two Integer fields have no default and stay null until set. The String
 * fields start as "", and their setters reject null.
 */
package com.garbetra.girlsinger.worldcup.model;

import kotlin.jvm.internal.Intrinsics;

//월드컵 랭킹 정보
public final class WorldcupItemRank {

    /**
     * Integer rather than int, so a row without this value reads back as null, and unboxing that
     * null to int throws a NullPointerException.
     */
    private Integer worldcupItemId;
    private Integer count;

    public final String getWhatTodayJsonPath() {
        return whatTodayJsonPath;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "<set-?>");
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    /**
     * Declared after the accessors that use it, which makes no difference to Java field
     * initialisation.
     */
    private String whatTodayJsonPath = "";
    private String name = "";

    public final Integer getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    public final Integer getWorldcupItemId() {
        return worldcupItemId;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setWorldcupItemId(Integer worldcupItemId) {
        this.worldcupItemId = worldcupItemId;
    }

    public String toString() {
        return "WorldcupItemRank(worldcupItemId=" + this.worldcupItemId + ", count=" + this.count + ", whatTodayJsonPath='" + this.whatTodayJsonPath + "', name='" + this.name + "')";
    }
}
