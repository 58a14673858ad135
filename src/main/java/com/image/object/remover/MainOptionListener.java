package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Shows the progress indicator, then queues PendingAction 5 on MainActivity.
 */
class MainOptionListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainOptionListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity1.showProgress();
        mainActivity1.queueAction(mainActivity1.new PendingAction(5));
    }
}
