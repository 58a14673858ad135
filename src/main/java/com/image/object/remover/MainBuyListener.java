package com.image.object.remover;

import android.content.DialogInterface;

import app.lib.core.util.AppUtils;

/**
 * OK of the "not full version" dialog: this app's store page, where the full version is sold.
 */
class MainBuyListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainBuyListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openStorePage(mainActivity, mainActivity.getPackageName());
    }
}
