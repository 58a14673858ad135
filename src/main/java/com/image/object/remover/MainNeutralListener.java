/*
 * Dialog button handler bound to MainActivity whose onClick does nothing, so no state changes.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainNeutralListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainNeutralListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
