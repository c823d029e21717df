/*
 * Holds one media path and a parent name, optionally with child items, and carries the whole tree
 * through a Parcel. The parcel constructor reads path, realParentName and then the children list,
 * in the same order writeToParcel writes them. The children are written and read with this class's
 * own CREATOR, so nested items travel recursively. Equality and hashing look only at the path, so
 * lists and sets treat two items with the same path as one, even when their children differ.
 */
package com.brivanix.applock.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A photo or video file, or a group of them (an album): a group keeps its files in children, the
 * first of which is its cover. Two items are equal when their paths are.
 */
public class MediaItem implements Parcelable {
    private String path;
    private String realParentName;
    private ArrayList<MediaItem> children = new ArrayList<>();

    public MediaItem(String path, String realParentName) {
        this.path = path;
        this.realParentName = realParentName;
    }

    protected MediaItem(Parcel in) {
        path = in.readString();
        realParentName = in.readString();
        // createTypedArrayList replaces the initial empty list. These three reads must stay in
        // writeToParcel's order, or every later field shifts.
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(realParentName);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getRealParentName() {
        return realParentName;
    }

    public ArrayList<MediaItem> getChildren() {
        return children;
    }

    /** The group's cover, its first file; a single file is its own cover. */
    public MediaItem getTopMediaItem() {
        return children.isEmpty() ? this : children.get(0);
    }

    /**
     * Counts only children. A single file with no children reports 0, even though getTopMediaItem
     * still returns that file.
     */
    public int getImageCount() {
        return children.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && TextUtils.equals(path, ((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which matches equals: TextUtils.equals treats two null paths as
        // equal.
        return path == null ? 0 : path.hashCode();
    }
}
