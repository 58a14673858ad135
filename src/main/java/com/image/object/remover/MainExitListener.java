/*
 * Leaves MainActivity from a dialog button. It stops polling, clears the static imageLoaded flag,
 * and finishes with result 1 if rendering was paused, otherwise 0.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainExitListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainExitListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.stopPolling();
        MainActivity.imageLoaded = false;
        if (mainActivity.renderPaused) {
            // renderPaused is cleared before finishing, so the flag is not left set on this
            // instance.
            mainActivity.renderPaused = false;
            mainActivity.setResult(1);
            mainActivity.finish();
        }
        else {
            mainActivity.setResult(0);
            mainActivity.finish();
        }
    }
}
