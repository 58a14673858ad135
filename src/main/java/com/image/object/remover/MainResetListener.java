package com.image.object.remover;

import android.content.DialogInterface;

class MainResetListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainResetListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared before saving, so a later exit through MainExitListener returns result 0.
        mainActivity1.renderPaused = false;
        mainActivity1.saveImage(false);
    }
}
