/*
 * Describes one lock-screen theme by id, base URL, url and a local flag, and travels between
 * screens as a Parcelable. The parcel constructor reads the four fields in the order writeToParcel
 * writes them, with the boolean packed into one byte. Comparison uses only themeId, so sorting
 * orders themes by plain String comparison of their ids.
 */
package com.brivanix.applock.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lock-screen theme. Gson reads it from the screen theme list and from a theme's
 * lock_conf.json; the JSON keys are these field names. Passed to the detail screen as
 * "screenThemeEntity"; lists are sorted by themeId.
 */
public class ScreenThemeEntity implements Parcelable, Comparable<ScreenThemeEntity> {
    private String themeId;
    private String baseUrl;
    /**
     * ScreenThemeFragment loads the preview from baseUrl + url, joined with nothing between them.
     */
    private String url;
    /**
     * True for installed themes and the default entry; the theme grid hides the download badge for
     * these.
     */
    private boolean local;

    public ScreenThemeEntity() {
    }

    protected ScreenThemeEntity(Parcel in) {
        themeId = in.readString();
        baseUrl = in.readString();
        url = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        local = in.readByte() != 0;
    }

    public static final Creator<ScreenThemeEntity> CREATOR = new Creator<ScreenThemeEntity>() {
        @Override
        public ScreenThemeEntity createFromParcel(Parcel in) {
            return new ScreenThemeEntity(in);
        }

        @Override
        public ScreenThemeEntity[] newArray(int size) {
            return new ScreenThemeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(themeId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeByte((byte) (local ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(ScreenThemeEntity another) {
        // String.compareTo is lexicographic, so "10" sorts before "9". A null themeId on either
        // side throws NullPointerException.
        return themeId.compareTo(another.themeId);
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
