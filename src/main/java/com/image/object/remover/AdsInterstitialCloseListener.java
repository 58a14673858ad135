/*
 * Ends the local interstitial activity when its close control is tapped, so the user leaves the
 * full-screen ad.
 */
package com.image.object.remover;

import android.view.View;

/**
 * Close control of the local interstitial.
 */
class AdsInterstitialCloseListener implements View.OnClickListener {
    final AdsInterstitial adsInterstitial;
    AdsInterstitialCloseListener(AdsInterstitial adsInterstitial) {
        this.adsInterstitial = adsInterstitial;
    }

    @Override
    public void onClick(View v) {
        adsInterstitial.finish();
    }
}
