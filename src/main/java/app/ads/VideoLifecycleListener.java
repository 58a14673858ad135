/*
 * Logs when the video of a native ad ends; the other video callbacks are not overridden, so
 * nothing else is reported.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

import app.lib.core.util.AppUtils;

/**
 * Follows the video of the shown native ad.
 */
class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    final AdManager adManager;

    VideoLifecycleListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onVideoEnd() {
        AppUtils.log("AdManager", "native ad video ended");
    }
}
