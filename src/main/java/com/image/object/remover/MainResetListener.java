/*
 * Dialog handler that clears MainActivity's renderPaused flag first and then calls
 * saveImage(false), so the save starts with the flag already off.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainResetListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainResetListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.renderPaused = false;
        mainActivity.saveImage(false);
    }
}
