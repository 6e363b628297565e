/*
 * Holds a what-today json path together with a start and an end Timestamp. The constructor and
 * every setter reject null through Kotlin's Intrinsics checks, so an instance never holds a null
 * field. The values are plain data read back through the getters and printed by toString.
 */
package com.garbetra.girlsinger.worldcup.model;

import kotlin.jvm.internal.Intrinsics;

import java.sql.Timestamp;

public final class RankingInfo {
    private Timestamp endTime;
    private Timestamp startTime;
    private String whatTodayJsonPath;

    public RankingInfo(String whatTodayJsonPath, Timestamp startTime, Timestamp endTime) {
        // The arguments are checked in order before any field is set; for example, a null endTime
        // throws after the checks on the path and startTime have passed.
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "whatTodayJsonPath");
        Intrinsics.checkParameterIsNotNull(startTime, "startTime");
        Intrinsics.checkParameterIsNotNull(endTime, "endTime");
        this.whatTodayJsonPath = whatTodayJsonPath;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final Timestamp getEndTime() {
        return this.endTime;
    }

    public final Timestamp getStartTime() {
        return this.startTime;
    }

    public final String getWhatTodayJsonPath() {
        return this.whatTodayJsonPath;
    }

    public final void setEndTime(Timestamp endTime) {
        // "<set-?>" is the parameter label that appears in the exception when null is passed.
        Intrinsics.checkParameterIsNotNull(endTime, "<set-?>");
        this.endTime = endTime;
    }

    public final void setStartTime(Timestamp startTime) {
        Intrinsics.checkParameterIsNotNull(startTime, "<set-?>");
        this.startTime = startTime;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "<set-?>");
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    @Override
    public String toString() {
        // Timestamps are printed through Timestamp.toString.
        return "RankingInfo(whatTodayJsonPath='" + this.whatTodayJsonPath + "', startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
    }
}
