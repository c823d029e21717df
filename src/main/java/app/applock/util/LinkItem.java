/*
 * Holds a link's title and URL, optionally with icon bytes and an icon resource id; the counters,
 * flags and position start at 0.
 */
package app.applock.util;

public class LinkItem {
    private String title;
    private String url;
    private int clickCount = 0;
    private int hitCount = 0;
    private int errorCount = 0;
    private int flags = 0;
    private byte[] iconBytes;
    /**
     * Stays -1 unless the four-argument constructor supplies an id.
     */
    private int iconResId = -1;
    private int position = 0;

    public LinkItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public LinkItem(String title, byte[] iconBytes, String url, int iconResId) {
        this.title = title;
        this.iconBytes = iconBytes;
        this.url = url;
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public String getUrl() {
        return url;
    }
}
