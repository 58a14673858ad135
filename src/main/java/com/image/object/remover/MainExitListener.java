package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Stops polling and clears the static imageLoaded flag before finishing.
 */
class MainExitListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainExitListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity1.stopPolling();
        MainActivity.imageLoaded = false;
        // The result is 1 when rendering was paused, and the flag is cleared; otherwise the result
        // is 0.
        if (mainActivity1.renderPaused) {
            mainActivity1.renderPaused = false;
            mainActivity1.setResult(1);
            mainActivity1.finish();
        }
        else {
            mainActivity1.setResult(0);
            mainActivity1.finish();
        }
    }
}
