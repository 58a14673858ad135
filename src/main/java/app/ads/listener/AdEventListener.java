package app.ads.listener;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

import app.lib.core.util.AppUtils;

/**
 * Listener of the AdMob banner and native loads; it logs what the network answers.
 */
public class AdEventListener extends AdListener {
    final Context context;
    final Handler handler;

    public AdEventListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onAdLoaded() {
        AppUtils.log("AdEventListener", "ad loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AppUtils.log("AdEventListener", "ad failed to load: " + errorCode);
    }
}
