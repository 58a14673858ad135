package com.image.object.remover;

import android.content.DialogInterface;

import app.lib.core.util.AppUtils;

/**
 * "RATE" button of the rate prompt: this app's store page, as the Rate button opens it.
 */
class StartRateListener implements DialogInterface.OnClickListener {
    final StartActivity startActivity;
    StartRateListener(StartActivity startActivity) {
        this.startActivity = startActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openStorePage(startActivity, startActivity.getPackageName());
    }
}
