/*
 * Holds one entry of the list that WhatTodayApi.getWhatTodayJson returns and that Firebase can
 * also map. An entry has four per-language names, an image path, an update version and the path of
 * a further JSON file. Every String field starts as "", and each constructor and setter rejects
 * null through the Kotlin runtime check. Code that goes through the getters therefore sees no null
 * unless a reflective mapper writes a JSON null straight into a field.
 */
package com.garbetra.girlsinger.worldcup.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * With IgnoreExtraProperties, Firebase mapping skips database keys that have no matching property
 * here instead of warning about them.
 */
@IgnoreExtraProperties
public final class WhatTodayInfo implements Serializable {

    /**
     * The only name the constructors fill, and the one UserManager.selectName reads; the en, ja
     * and zh names stay "" until their setters run.
     */
    private String koName = "";

    private String enName = "";
    private String jaName = "";
    private String zhName = "";

    private String imagePath = "";
    /**
     * Kept as a String here, while WorldcupItemWithRank keeps its own updateVersion as an int.
     */
    private String updateVersion = "";
    private String whatTodayJsonPath = "";

    /**
     * The no-argument constructor lets Firebase and reflective JSON mappers create an instance and
     * then fill it through setters or fields.
     */
    public WhatTodayInfo() { }

    /**
     * Leaves updateVersion and the three non-Korean names at "".
     */
    public WhatTodayInfo(String koName, String imagePath, String whatTodayJsonPath) {
        Intrinsics.checkParameterIsNotNull(koName, "koName");
        Intrinsics.checkParameterIsNotNull(imagePath, "imagePath");
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "whatTodayJsonPath");

        this.koName = koName;
        this.imagePath = imagePath;
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    /**
     * Same as the three-argument form but also sets updateVersion; the last two parameters are
     * both Strings, so swapping them at a call site still compiles.
     */
    public WhatTodayInfo(String koName, String imagePath, String whatTodayJsonPath, String updateVersion) {
        Intrinsics.checkParameterIsNotNull(koName, "koName");
        Intrinsics.checkParameterIsNotNull(imagePath, "imagePath");
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "whatTodayJsonPath");
        Intrinsics.checkParameterIsNotNull(updateVersion, "updateVersion");

        this.koName = koName;
        this.imagePath = imagePath;
        this.updateVersion = updateVersion;
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    public final String getEnName() {
        return enName;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final String getJaName() {
        return jaName;
    }

    public final String getKoName() {
        return koName;
    }

    public final String getUpdateVersion() {
        return updateVersion;
    }

    public final String getWhatTodayJsonPath() {
        return whatTodayJsonPath;
    }

    public final String getZhName() {
        return zhName;
    }

    /**
     * Each setter throws on null via the Kotlin runtime check, keeping the non-null rule that the
     * field initialisers set up.
     */
    public final void setEnName(String enName) {
        Intrinsics.checkParameterIsNotNull(enName, "<set-?>");
        this.enName = enName;
    }

    public final void setImagePath(String imagePath) {
        Intrinsics.checkParameterIsNotNull(imagePath, "<set-?>");
        this.imagePath = imagePath;
    }

    public final void setJaName(String jaName) {
        Intrinsics.checkParameterIsNotNull(jaName, "<set-?>");
        this.jaName = jaName;
    }

    public final void setKoName(String koName) {
        Intrinsics.checkParameterIsNotNull(koName, "<set-?>");
        this.koName = koName;
    }

    public final void setUpdateVersion(String updateVersion) {
        Intrinsics.checkParameterIsNotNull(updateVersion, "<set-?>");
        this.updateVersion = updateVersion;
    }

    public final void setWhatTodayJsonPath(String whatTodayJsonPath) {
        Intrinsics.checkParameterIsNotNull(whatTodayJsonPath, "<set-?>");
        this.whatTodayJsonPath = whatTodayJsonPath;
    }

    public final void setZhName(String zhName) {
        Intrinsics.checkParameterIsNotNull(zhName, "<set-?>");
        this.zhName = zhName;
    }

    public String toString() {
        // Prints every field, and empty values show as nothing after the equals sign, as in
        // "enName=,".
        return "WhatTodayInfo(koName=" + this.koName + ", enName=" + this.enName + ", jaName=" + this.jaName + ", zhName=" + this.zhName + ", imagePath=" + this.imagePath + ", updateVersion=" + this.updateVersion + ", whatTodayJsonPath=" + this.whatTodayJsonPath + ")";
    }
}
