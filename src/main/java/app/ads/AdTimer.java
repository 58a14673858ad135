package app.ads;

import android.os.CountDownTimer;

/**
 * The pause after an interstitial: interstitials are enabled again when it runs out.
 */
class AdTimer extends CountDownTimer {
    final AdManager adManager;

    AdTimer(AdManager adManager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.adManager = adManager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        adManager.adsEnabled = true;
    }
}
