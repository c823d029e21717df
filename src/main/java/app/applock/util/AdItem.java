/*
 * Plain mutable holder for one pager card; every field is 0 or null until it is set.
 */
package app.applock.util;

/**
 * One card of the lock screen's ad pager: type 0 is a native ad, type 1 a recommended app.
 */
public class AdItem {

    /**
     * Any int is accepted: nothing here limits type to 0 or 1, so readers must handle other
     * values.
     */
    private int type;
    private String imageUrl;
    private String packageName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
