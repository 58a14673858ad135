package app.ads;

import android.content.Context;
import android.view.View;

import app.lib.core.util.AppUtils;

/**
 * The house icon of the native-ad box: a tap opens the store page of the package shown.
 */
class IconClickListener implements View.OnClickListener {
    final AdManager adManager;
    final Context context;

    IconClickListener(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openStorePage(context, adManager.iconList.get(adManager.iconIndex));
    }
}
