/*
 * Describes one image candidate of the worldcup game with an id, a name, two text fields, an image
 * path and a timestamp. Firebase can build it through the no-argument constructor and setters, and
 * toMap turns it back into a key/value map for writing. That map leaves imagePath out. Strings
 * default to "" and the timestamp to 0.
 */
package com.garbetra.girlsinger.worldcup.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// 이상형 월드컵, 이미지 데이터 정보
@IgnoreExtraProperties
public final class WorldcupItem implements Serializable {
    /**
     * Stored as a String here, while WorldcupItemRank refers to items by an Integer
     * worldcupItemId.
     */
    private String id;
    private String name;

    private String imagePath;
    /**
     * Stays 0 until setTimestamp is called, because no constructor sets it.
     */
    private long timestamp;
    private String content;
    private String subContent;

    public WorldcupItem() {
        id = "";
        name = "";

        imagePath = "";

        content = "";
        subContent = "";
    }

    /**
     * id, name, content and subContent throw on null, but imagePath may be null.
     */
    public WorldcupItem(final String id, final String name, final String content, final String subContent, final String imagePath) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(subContent, "subContent");

        this.id = "";
        this.name = "";

        this.imagePath = "";
        this.content = "";
        this.subContent = "";

        this.id = id;
        this.name = name;
        this.content = content;
        this.subContent = subContent;
        // A null imagePath keeps the "" assigned just above, so new WorldcupItem("1", "A", "c",
        // "s", null).getImagePath() returns "".
        this.imagePath = imagePath == null ? this.imagePath : imagePath;
    }

    public final String getContent() {
        return content;
    }

    public final String getId() {
        return id;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final String getName() {
        return name;
    }

    public final String getSubContent() {
        return subContent;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setContent(String content) {
        Intrinsics.checkParameterIsNotNull(content, "<set-?>");
        this.content = content;
    }

    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public final void setImagePath(String imagePath) {
        Intrinsics.checkParameterIsNotNull(imagePath, "<set-?>");
        this.imagePath = imagePath;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setSubContent(String subContent) {
        Intrinsics.checkParameterIsNotNull(subContent, "<set-?>");
        this.subContent = subContent;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Exclude keeps this method out of the Firebase object mapping.
     */
    @Exclude
    public final Map<String, Object> toMap() {
        // Builds a fresh map on each call with five keys, and the long timestamp is boxed to Long;
        // imagePath is not among the keys.
        HashMap hashMap = new HashMap();
        hashMap.put("id", id);
        hashMap.put("name", name);
        hashMap.put("content", content);
        hashMap.put("subContent", subContent);
        hashMap.put("timestamp", timestamp);
        return hashMap;
    }

    public String toString() {
        return "WorldcupItem{id='" + this.id + "', name='" + this.name + "', imagePath='" + this.imagePath + "', timestamp=" + this.timestamp + ", content='" + this.content + "', subContent='" + this.subContent + "'}";
    }

}
