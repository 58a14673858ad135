package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * The AdMob interstitial's listener: a closed ad is replaced by a new load.
 */
class AdMobInterstitialListener extends AdListener {
    final AdManager adManager;
    final Activity activity;

    AdMobInterstitialListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        adManager.loadAdMobInterstitial(activity);
    }
}
