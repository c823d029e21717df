/*
 * Describes one keypad theme: an id, a key, a base URL, separate URLs for the number pad, pattern
 * pad, zip and push, and a local flag. It is Parcelable so a theme can ride in an Intent extra.
 * The parcel constructor must read the eight fields in exactly the order writeToParcel writes
 * them. Comparison uses only themeId, which gives a lexicographic sort.
 */
package com.brivanix.applock.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keypad theme. Gson reads it from the theme list, whose JSON keys are these field names, and
 * ThemeFiles builds it from the extracted folders. Passed to the detail screen as "themeEntity";
 * lists are sorted by themeId.
 */
public class ThemeEntity implements Parcelable, Comparable<ThemeEntity> {
    private String themeId;
    private String key;
    private String baseUrl;
    private String numUrl;
    private String patternUrl;
    private String zipUrl;
    private String pushUrl;
    private boolean local;

    public ThemeEntity() {
    }

    protected ThemeEntity(Parcel in) {
        themeId = in.readString();
        key = in.readString();
        baseUrl = in.readString();
        numUrl = in.readString();
        patternUrl = in.readString();
        zipUrl = in.readString();
        pushUrl = in.readString();
        // The boolean travels as one byte; any nonzero value reads back as true.
        local = in.readByte() != 0;
    }

    public static final Creator<ThemeEntity> CREATOR = new Creator<ThemeEntity>() {
        @Override
        public ThemeEntity createFromParcel(Parcel in) {
            return new ThemeEntity(in);
        }

        @Override
        public ThemeEntity[] newArray(int size) {
            return new ThemeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go in at the same position here and in the parcel constructor; a
        // mismatch shifts every later read.
        dest.writeString(themeId);
        dest.writeString(key);
        dest.writeString(baseUrl);
        dest.writeString(numUrl);
        dest.writeString(patternUrl);
        dest.writeString(zipUrl);
        dest.writeString(pushUrl);
        dest.writeByte((byte) (local ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(ThemeEntity another) {
        // Lexicographic, so "10" sorts before "9". A null themeId on either entity throws
        // NullPointerException.
        return themeId.compareTo(another.themeId);
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getNumUrl() {
        return numUrl;
    }

    public void setNumUrl(String numUrl) {
        this.numUrl = numUrl;
    }

    public String getPatternUrl() {
        return patternUrl;
    }

    public void setPatternUrl(String patternUrl) {
        this.patternUrl = patternUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
