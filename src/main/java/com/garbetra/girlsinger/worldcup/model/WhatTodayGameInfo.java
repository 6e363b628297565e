/*
 * Describes one what-today game entry: id, name, local and Firebase image paths, an update
 * version, the json path of its data, and two text fields. It implements Serializable so an
 * instance can be put whole into an Intent extra or a Bundle. Every String field starts as an
 * empty string and every String setter rejects null, so an instance built through its setters
 * holds no null strings. id starts at 0.
 */
package com.garbetra.girlsinger.worldcup.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class WhatTodayGameInfo implements Serializable {
    private int id;
    private String name = "";
    private String imagePath = "";
    /**
     * Set separately from imagePath; neither setter touches the other field.
     */
    private String firebaseImagePath = "";
    private String updateVersion = "";
    private String whatTodayJsonPath = "";
    private String content = "";
    private String subContent = "";

    public final String getContent() {
        return this.content;
    }

    public final String getFirebaseImagePath() {
        return this.firebaseImagePath;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSubContent() {
        return this.subContent;
    }

    public final String getUpdateVersion() {
        return this.updateVersion;
    }

    public final String getWhatTodayJsonPath() {
        return this.whatTodayJsonPath;
    }

    public final void setContent(String content) {
        // A null value throws here, so the empty-string default or the last value set stays in
        // place.
        Intrinsics.checkParameterIsNotNull(content, "<set-?>");
        this.content = content;
    }

    public final void setFirebaseImagePath(String firebaseImagePath) {
        Intrinsics.checkParameterIsNotNull(firebaseImagePath, "<set-?>");
        this.firebaseImagePath = firebaseImagePath;
    }

    /**
     * The id accepts any int; 0 is the default until it is set.
     */
    public final void setId(int id) {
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

    public final void setUpdateVersion(String updateVersion) {
        Intrinsics.checkParameterIsNotNull(updateVersion, "<set-?>");
        this.updateVersion = updateVersion;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "<set-?>");
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    @Override
    public String toString() {
        // firebaseImagePath is not included in this text.
        return "WhatTodayGameInfo{id=" + this.id + ", name='" + this.name + "', imagePath='" + this.imagePath + "', updateVersion='" + this.updateVersion + "', whatTodayJsonPath='" + this.whatTodayJsonPath + "', content='" + this.content + "', subContent='" + this.subContent + "'}";
    }
}
