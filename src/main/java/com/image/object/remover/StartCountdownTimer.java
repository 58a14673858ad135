/*
 * Waits the given time, then shows a native ad in StartActivity's nativeAdLayout using the
 * ads_install layout. It then calls onResume to reload the banner image.
 */
package com.image.object.remover;

import android.os.CountDownTimer;

class StartCountdownTimer extends CountDownTimer {
    final StartActivity startActivity;
    StartCountdownTimer(StartActivity startActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.startActivity = startActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
    @Override
    public void onFinish() {
        startActivity.config.showNativeAd(startActivity.getApplicationContext(), startActivity.nativeAdLayout, R.layout.ads_install);
        startActivity.onResume();
    }
}
