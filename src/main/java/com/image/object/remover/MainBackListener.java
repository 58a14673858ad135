/*
 * Dialog button handler that calls onBackPressed on the MainActivity it holds, running the same
 * handler as the Back key.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainBackListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainBackListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.onBackPressed();
    }
}
