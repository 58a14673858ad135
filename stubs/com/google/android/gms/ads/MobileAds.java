// Stand-in for the Google Mobile Ads SDK class MobileAds (no ad network is reachable here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Nothing to set up: there is no ad network to talk to.
    }
}
