/*
 * Handler for the rating dialog's NO, THANKS button. Its onClick is empty, so the activity stays
 * open and unchanged.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class StartCancelListener implements DialogInterface.OnClickListener {
    final StartActivity startActivity;
    StartCancelListener(StartActivity startActivity) {
        this.startActivity = startActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
