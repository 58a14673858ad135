/*
 * Turns the index picked in a MainActivity dialog into an action: a direct timestamped save, or a
 * share that is queued while progress shows.
 */
package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Option 0 calls saveWithTimestamp. Options 1 and 2 both show progress and queue a share.
 * Any other index does nothing.
 */
class MainActionListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainActionListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case 0:
                mainActivity.saveWithTimestamp();
                break;
            case 1:
                mainActivity.showProgress();
                // PendingAction is an inner class of MainActivity, so it is built through the
                // instance with mainActivity.new. showProgress runs before the action is queued.
                mainActivity.queueAction(mainActivity.new PendingAction(MainActivity.PendingAction.SHARE));
                break;
            case 2:
                mainActivity.showProgress();
                mainActivity.queueAction(mainActivity.new PendingAction(MainActivity.PendingAction.SHARE));
                break;
        }
    }
}
