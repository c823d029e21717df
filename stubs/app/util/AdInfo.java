// Stand-in for the ad service's description of one ad (ad services are not rebuilt).
package app.util;

public class AdInfo {

    private final int type;

    public AdInfo(int type) {
        this.type = type;
    }

    /** The ad placement type. */
    public int getType() {
        return type;
    }
}
