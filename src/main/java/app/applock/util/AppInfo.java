/*
 * Holds an app's icon, label, packageName, name and locked flag; instances sort by label in
 * natural String order.
 */
package app.applock.util;

import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable
{
	public Drawable icon;
	public String label;
	public String packageName;
	public String name;
    public boolean locked;

    @Override
    public int compareTo(Object o)
    {
        return compareByLabel((AppInfo)o);
    }

    public int compareByLabel(AppInfo another)
    {
        return label.compareTo(another.label);
    }
}
