/*
 * Holds one post stored in Firebase Realtime Database: author and body text, the star it concerns,
 * heart and report counters with per-user maps, a comment counter, a certification flag and a
 * timestamp. Firebase fills it through the public no-argument constructor and the public fields.
 * Stored keys with no matching field are skipped because of @IgnoreExtraProperties. toMap returns
 * the same data as a key-to-value map for writing.
 */
package com.garbetra.girlsinger.worldcup.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Post {
    public Boolean certification;
    public String author;
    public String body;
    public long hartCount;
    public Map<String, Boolean> harts;
    public Map<String, Boolean> report;
    public long reportCount;
    public long commentCount;
    public String starId;
    public String startName;
    public String starImagePath;
    public String uid;
    public long timestamp;
    
    /**
     * Firebase needs this constructor to create the object before setting fields. Counters start
     * at 0, the maps start empty and certification is false, while the strings stay null and
     * timestamp stays 0.
     */
    public Post() {
        this.hartCount = 0L;
        this.reportCount = 0L;
        this.commentCount = 0L;
        this.harts = new HashMap();
        this.report = new HashMap();
        this.certification = Boolean.FALSE;
    }

    /**
     * Sets the same defaults as the no-argument constructor; starId, startName and timestamp are
     * left unset, as null, null and 0.
     */
    public Post(String uid, String author, String body, String starImagePath) {
        this.hartCount = 0L;
        this.reportCount = 0L;
        this.commentCount = 0L;
        this.harts = new HashMap();
        this.report = new HashMap();
        this.certification = Boolean.FALSE;
        this.uid = uid;
        this.author = author;
        this.body = body;
        this.starImagePath = starImagePath;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Each key equals its field name, so a map written with these keys matches what Firebase
        // later reads back into the fields. The counters are boxed to Long, and harts and report
        // are put in as the same map objects rather than copies.
        HashMap hashMap = new HashMap();
        hashMap.put("uid", this.uid);
        hashMap.put("author", this.author);
        hashMap.put("body", this.body);
        hashMap.put("starId", this.starId);
        hashMap.put("starImagePath", this.starImagePath);
        hashMap.put("startName", this.startName);
        hashMap.put("hartCount", Long.valueOf(this.hartCount));
        hashMap.put("reportCount", Long.valueOf(this.reportCount));
        hashMap.put("commentCount", Long.valueOf(this.commentCount));
        hashMap.put("timestamp", Long.valueOf(this.timestamp));
        hashMap.put("harts", this.harts);
        hashMap.put("report", this.report);
        hashMap.put("certification", this.certification);
        return hashMap;
    }

    @Override
    public String toString() {
        // Prints every field, including both maps and the certification flag.
        return "Post{uid='" + this.uid + "', author='" + this.author + "', body='" + this.body + "', starId='" + this.starId + "', starImagePath='" + this.starImagePath + "', startName='" + this.startName + "', hartCount=" + this.hartCount + ", reportCount=" + this.reportCount + ", commentCount=" + this.commentCount + ", timestamp=" + this.timestamp + ", harts=" + this.harts + ", report=" + this.report + ", certification=" + this.certification + '}';
    }
}
