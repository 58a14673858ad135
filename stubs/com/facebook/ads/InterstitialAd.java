// Stand-in for the Facebook Audience Network class InterstitialAd (no ad network is reachable here).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        // No ad network answers, so no ad is loaded.
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        // Nothing is loaded, so nothing is shown.
        return false;
    }
}
