/*
 * Dialog button handler wired to the EXIT button of the back-press rating dialog; it finishes the
 * StartActivity it holds.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class StartExitListener implements DialogInterface.OnClickListener {
    final StartActivity startActivity;
    StartExitListener(StartActivity startActivity) {
        this.startActivity = startActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        startActivity.finish();
    }
}
