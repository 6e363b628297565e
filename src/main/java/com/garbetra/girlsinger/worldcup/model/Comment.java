/*
 * Stores one comment as a Firebase value: the public fields and the empty constructor let the
 * database build a Comment from a snapshot, and toMap gives the same five fields keyed by name.
 */
package com.garbetra.girlsinger.worldcup.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase model of a comment under post-comments/<post key>. starImagePath holds the author's
 * photo once it is known.
 */
@IgnoreExtraProperties
public class Comment {
    public String uid;
    public String author;
    public String text;
    public String starImagePath;
    public long timestamp;

    /**
     * Firebase needs a no-argument constructor to rebuild the object from a snapshot.
     */
    public Comment() {
    }

    /**
     * Leaves starImagePath null and timestamp 0 until the caller sets them.
     */
    public Comment(String uid, String author, String text) {
        this.uid = uid;
        this.author = author;
        this.text = text;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", this.uid);
        hashMap.put("author", this.author);
        hashMap.put("text", this.text);
        // Put even when null, so the map always has all five keys.
        hashMap.put("starImagePath", this.starImagePath);
        hashMap.put("timestamp", this.timestamp);
        return hashMap;
    }
}
