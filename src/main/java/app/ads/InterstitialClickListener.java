package app.ads;

import android.app.Activity;
import android.view.View;

import app.lib.core.util.AppUtils;

/**
 * The local interstitial's picture: a tap opens the store page of the package shown.
 */
class InterstitialClickListener implements View.OnClickListener {
    final AdManager adManager;
    final Activity activity;

    InterstitialClickListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openStorePage(activity, adManager.interstitialList.get(adManager.interstitialIndex));
    }
}
