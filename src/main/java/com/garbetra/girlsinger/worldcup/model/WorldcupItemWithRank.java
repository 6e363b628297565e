/*
 * Pairs a WhatTodayGameInfo with its rank, score and integer update version. The score is stored
 * raw and is scaled only when read through getScore.
 */
package com.garbetra.girlsinger.worldcup.model;

// 월드컵 아이템 정보
public final class WorldcupItemWithRank {

    private int rank;
    private WhatTodayGameInfo whatTodayGameInfo;
    private int score;
    private int updateVersion;

    public final int getRank() {
        return this.rank;
    }

    public final int getScore() {
        // Scales the stored score by ten, so a stored 7 reads as 70; getRawScore returns the 7.
        return this.score * 10;
    }

    public final int getRawScore() {
        return this.score;
    }

    public final int getUpdateVersion() {
        return this.updateVersion;
    }

    public final WhatTodayGameInfo getWhatTodayGameInfo() {
        return this.whatTodayGameInfo;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Stores the value unscaled, exactly like setRawScore, so setScore(getScore()) turns 7 into 70
     * and a later getScore gives 700.
     */
    public final void setScore(int score) {
        this.score = score;
    }

    public final void setRawScore(int rawScore) {
        this.score = rawScore;
    }

    public final void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public final void setWhatTodayGameInfo(WhatTodayGameInfo whatTodayGameInfo) {
        this.whatTodayGameInfo = whatTodayGameInfo;
    }

    public String toString() {
        return "WorldcupItemWithRank(whatTodayGameInfo=" + this.whatTodayGameInfo + ", score=" + this.score + ", rank=" + this.rank + ", updateVersion=" + this.updateVersion + ')';
    }
}
