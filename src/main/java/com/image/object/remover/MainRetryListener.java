/*
 * Dialog handler that calls saveImage(false) on MainActivity again. It is the same call
 * MainResetListener makes, but renderPaused is left as it is.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainRetryListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainRetryListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.saveImage(false);
    }
}
