// Stand-in for the StartApp SDK class StartAppSDK (no ad network is reachable here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        // Nothing to set up: there is no ad network to talk to.
    }
}
