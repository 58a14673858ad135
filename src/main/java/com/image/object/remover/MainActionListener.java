package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Option 0 calls saveWithTimestamp. Options 1 and 2 both show progress and queue PendingAction 6.
 * Any other index does nothing.
 */
class MainActionListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainActionListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case 0:
                mainActivity1.saveWithTimestamp();
                break;
            case 1:
                mainActivity1.showProgress();
                mainActivity1.queueAction(mainActivity1.new PendingAction(6));
                break;
            case 2:
                mainActivity1.showProgress();
                mainActivity1.queueAction(mainActivity1.new PendingAction(6));
                break;
        }
    }
}
