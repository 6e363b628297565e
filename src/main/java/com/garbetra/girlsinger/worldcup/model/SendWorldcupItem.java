/*
 * Carries one item result for sending: an id, a score, a name, a what-today json path, a user id
 * and an access date. Strings start as empty strings, the numbers start at 0 and accessDate stays
 * null until setAccessDate is called. Unlike the other models here, its setters do no null checks,
 * so any object field can be set to null.
 */
package com.garbetra.girlsinger.worldcup.model;

import java.sql.Timestamp;

public final class SendWorldcupItem {
    /**
     * Stays null until set; toString then prints "accessDate=null".
     */
    private Timestamp accessDate;
    private int id;
    private int score;
    /**
     * Empty-string defaults mean a new instance prints name= with nothing after it rather than
     * null.
     */
    private String name = "";
    private String whatTodayJsonPath = "";
    private String userId = "";

    public final Timestamp getAccessDate() {
        return this.accessDate;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getScore() {
        return this.score;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getWhatTodayJsonPath() {
        return this.whatTodayJsonPath;
    }

    public final void setAccessDate(Timestamp accessDate) {
        this.accessDate = accessDate;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    @Override
    public String toString() {
        // Prints every field, including userId and accessDate.
        return "SendWorldcupItem(id=" + this.id + ", score=" + this.score + ", name=" + this.name + ", whatTodayJsonPath=" + this.whatTodayJsonPath + ", userId=" + this.userId + ", accessDate=" + this.accessDate + ")";
    }
}
