/*
 * Stores each native ad the AdMob loader delivers in the shared AdManager, replacing any earlier
 * one, so a later display can use it.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Keeps the loaded native ad for showNativeAd.
 */
class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AdManager adManager;

    NativeAdLoadListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        adManager.nativeAd = ad;
    }
}
