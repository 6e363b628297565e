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

    public final void setRank(int n) {
        this.rank = n;
    }

    public final void setScore(int n) {
        this.score = n;
    }

    public final void setRawScore(int n) {
        this.score = n;
    }

    public final void setUpdateVersion(int n) {
        this.updateVersion = n;
    }

    public final void setWhatTodayGameInfo(WhatTodayGameInfo whatTodayGameInfo) {
        this.whatTodayGameInfo = whatTodayGameInfo;
    }

    public String toString() {
        return "WorldcupItemWithRank(whatTodayGameInfo=" + this.whatTodayGameInfo + ", score=" + this.score + ", rank=" + this.rank + ", updateVersion=" + this.updateVersion + ')';
    }
}
