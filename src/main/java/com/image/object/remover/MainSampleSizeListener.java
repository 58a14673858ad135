package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Chooses a downscale for the loaded image through loadWithSampleSize. Option 0 keeps it as is;
 * options 1, 2 and 3 load it at a half, a quarter or an eighth.
 */
class MainSampleSizeListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    MainSampleSizeListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.loadWithSampleSize(which);
    }
}
