package com.garbetra.girlsinger.worldcup.model;

import c.c.b.g;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent extra or a Bundle, and every field must stay
 * serializable for that to work. String fields start as "" and id as 0.
 */
public final class WhatTodayGameInfo implements Serializable {
    private int id;
    private String name = "";
    private String imagePath = "";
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
        g.b(content, "<set-?>");
        this.content = content;
    }

    public final void setFirebaseImagePath(String firebaseImagePath) {
        g.b(firebaseImagePath, "<set-?>");
        this.firebaseImagePath = firebaseImagePath;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImagePath(String imagePath) {
        g.b(imagePath, "<set-?>");
        this.imagePath = imagePath;
    }

    public final void setName(String name) {
        g.b(name, "<set-?>");
        this.name = name;
    }

    public final void setSubContent(String subContent) {
        g.b(subContent, "<set-?>");
        this.subContent = subContent;
    }

    public final void setUpdateVersion(String updateVersion) {
        g.b(updateVersion, "<set-?>");
        this.updateVersion = updateVersion;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        g.b(whatTodayJsonPath, "<set-?>");
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    @Override
    public String toString() {
        // firebaseImagePath is left out of this text.
        return "WhatTodayGameInfo{id=" + this.id + ", name='" + this.name + "', imagePath='" + this.imagePath + "', updateVersion='" + this.updateVersion + "', whatTodayJsonPath='" + this.whatTodayJsonPath + "', content='" + this.content + "', subContent='" + this.subContent + "'}";
    }
}
