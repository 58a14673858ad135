package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Delegates to MainActivity's own back handling instead of finishing directly.
 */
class MainBackListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainBackListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity1.onBackPressed();
    }
}
