/*
 * Dialog handler that ignores which button or item was picked, so every click leads to the same
 * queued save.
 */
package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Shows the progress indicator, then queues a save on MainActivity.
 */
class MainOptionListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainOptionListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.showProgress();
        // PendingAction is an inner class, hence the mainActivity.new form.
        mainActivity.queueAction(mainActivity.new PendingAction(MainActivity.PendingAction.SAVE));
    }
}
