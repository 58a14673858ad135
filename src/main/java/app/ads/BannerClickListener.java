package app.ads;

import android.content.Context;
import android.view.View;

import app.lib.core.util.AppUtils;

/**
 * The house banner: a tap opens the store page of the package shown.
 */
class BannerClickListener implements View.OnClickListener {
    final AdManager adManager;
    final Context context;

    BannerClickListener(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openStorePage(context, adManager.bannerList.get(adManager.bannerIndex));
    }
}
