/*
 * Dialog button handler holding a MainActivity; its onClick body is empty, so nothing happens on
 * click.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class MainCloseListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainCloseListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
