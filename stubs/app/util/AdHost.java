// Stand-in for the ad service's hook on screens (ad services are not rebuilt): a screen answers
// whether an automatic ad may show over it.
package app.util;

public interface AdHost {

    boolean shouldShowAd();
}
