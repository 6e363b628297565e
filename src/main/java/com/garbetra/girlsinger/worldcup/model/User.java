/*
 * Holds one user's profile as stored in Firebase Realtime Database: name, email, photo url, fan id
 * and category, heart count, join flag, level and level score, and a timestamp. Firebase builds it
 * through the no-argument constructor and the getter and setter pairs, matching a key such as
 * "join" to getJoin and setJoin. Unknown keys are skipped because of @IgnoreExtraProperties. Every
 * String field starts as an empty string, and the String setters reject null.
 */
package com.garbetra.girlsinger.worldcup.model;

import com.google.firebase.database.IgnoreExtraProperties;

import kotlin.jvm.internal.Intrinsics;

@IgnoreExtraProperties
public final class User {
    private String email;
    private String fanCategory;
    private String fanId;
    private long hart;
    private boolean join;
    private int level;
    private long levelScore;
    private String photoUrl;
    private long timestamp;
    private String username;

    /**
     * Required by Firebase. hart, level, levelScore and timestamp start at 0 and join starts as
     * false.
     */
    public User() {
        this.username = "";
        this.email = "";
        this.photoUrl = "";
        this.fanId = "";
        this.fanCategory = "";
    }

    /**
     * Both arguments are checked before any field is set. The empty-string defaults are written
     * first and then username and email are overwritten, so photoUrl, fanId and fanCategory stay
     * empty.
     */
    public User(String username, String email) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(email, "email");
        this.username = "";
        this.email = "";
        this.photoUrl = "";
        this.fanId = "";
        this.fanCategory = "";
        this.username = username;
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFanCategory() {
        return this.fanCategory;
    }

    public final String getFanId() {
        return this.fanId;
    }

    public final long getHart() {
        return this.hart;
    }

    /**
     * Firebase derives the property name "join" from this getter and setJoin.
     */
    public final boolean getJoin() {
        return this.join;
    }

    public final int getLevel() {
        return this.level;
    }

    public final long getLevelScore() {
        return this.levelScore;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setEmail(String email) {
        // A null value throws here instead of replacing the empty-string default.
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }

    public final void setFanCategory(String fanCategory) {
        Intrinsics.checkParameterIsNotNull(fanCategory, "<set-?>");
        this.fanCategory = fanCategory;
    }

    public final void setFanId(String fanId) {
        Intrinsics.checkParameterIsNotNull(fanId, "<set-?>");
        this.fanId = fanId;
    }

    /**
     * Numeric setters take any value, including negatives; no range is enforced here.
     */
    public final void setHart(long hart) {
        this.hart = hart;
    }

    public final void setJoin(boolean join) {
        this.join = join;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setLevelScore(long levelScore) {
        this.levelScore = levelScore;
    }

    public final void setPhotoUrl(String photoUrl) {
        Intrinsics.checkParameterIsNotNull(photoUrl, "<set-?>");
        this.photoUrl = photoUrl;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUsername(String username) {
        Intrinsics.checkParameterIsNotNull(username, "<set-?>");
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints every field, including email and photoUrl.
        return "User(username='" + this.username + "', email='" + this.email + "', hart=" + this.hart + ", timestamp=" + this.timestamp + ", join=" + this.join + ", photoUrl='" + this.photoUrl + "', fanId='" + this.fanId + "', fanCategory='" + this.fanCategory + "', level=" + this.level + ", levelScore=" + this.levelScore + ")";
    }
}
