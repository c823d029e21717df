// Stand-in for the ad service's listener (ad services are not rebuilt): every callback does
// nothing; callers override the ones they need. The stand-in ad layer never calls them.
package app.util;

public class AdListener {

    public void onAdLoaded(AdInfo adInfo, int position) {
    }

    public void onAdFailed(AdInfo adInfo, int position, String message) {
    }

    public void onAdClicked(AdInfo adInfo, int reason) {
    }

    public void onAdShown(AdInfo adInfo, int position) {
    }

    public void onAdOpened(AdInfo adInfo, int position) {
    }

    public void onAdDismissed(AdInfo adInfo, int position) {
    }
}
