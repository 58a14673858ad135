/*
 * Dialog button handler for MainActivity whose onClick is empty, so a click changes no state.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainCancelListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
