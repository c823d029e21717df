/*
 * Describes one row of an app list: label, icon, package, name and lock state, plus an int type
 * and a tipNameId. Natural order compares labels with String.compareTo, which is case-sensitive,
 * so "Zoo" sorts before "apple".
 */
package app.applock.util;

import android.graphics.drawable.Drawable;

public class AppItemEntity implements Comparable {
    public String label;
    public int type;
    public String name;
    public String packageName;
    public Drawable icon;
    public boolean locked;
    public int tipNameId;

    public AppItemEntity(String label, int type, String name, String packageName, Drawable icon, boolean locked, int tipNameId) {
        this.label = label;
        this.type = type;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.locked = locked;
        this.tipNameId = tipNameId;
    }

    public AppItemEntity() {
    }

    @Override
    public String toString() {
        return "AppItemEntity{" +
                "label='" + label + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", icon=" + icon +
                ", isLocked=" + locked +
                ", tipNameId=" + tipNameId +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        return compareByLabel((AppItemEntity) another);
    }

    public int compareByLabel(AppItemEntity another) {
        // Both labels must be non-null; compareTo casts its argument first, so comparing with
        // another class throws ClassCastException.
        return label.compareTo(another.label);
    }
}
