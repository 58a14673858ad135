// Stand-in for the StartApp SDK class StartAppAd (no ad network is reachable here).
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    private StartAppAd() {
    }

    public static void disableAutoInterstitial() {
        // There are no automatic interstitials to turn off.
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        // No splash ad is available, so nothing is shown.
    }

    public static boolean showAd(Context context) {
        // No ad is available, so nothing is shown.
        return false;
    }
}
