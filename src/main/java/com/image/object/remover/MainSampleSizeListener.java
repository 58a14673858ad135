package com.image.object.remover;

import android.content.DialogInterface;

/**
 * Chooses a downscale for the loaded image. Option 0 keeps it as is; options 1, 2 and 3 multiply
 * the current inSampleSize by 2, 4 or 8 and decode again.
 */
class MainSampleSizeListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity1;
    MainSampleSizeListener(MainActivity activity) {
        this.mainActivity1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case 0:
                mainActivity1.showProgress();
                mainActivity1.queueBitmap(mainActivity1.sourceBitmap);
                break;
            case 1:
                mainActivity1.showProgress();
                // Multiplies rather than replaces the value, so an inSampleSize of 2 with option 1
                // becomes 4.
                mainActivity1.decodeOptions.inSampleSize *= 2;
                // The old bitmap is recycled before decoding again, so nothing may draw it after
                // this point.
                mainActivity1.sourceBitmap.recycle();
                mainActivity1.sourceBitmap = mainActivity1.decodeBitmap(mainActivity1.imagePath, mainActivity1.decodeOptions);
                mainActivity1.queueBitmap(mainActivity1.sourceBitmap);
                break;
            case 2:
                mainActivity1.showProgress();
                mainActivity1.decodeOptions.inSampleSize *= 4;
                mainActivity1.sourceBitmap.recycle();
                mainActivity1.sourceBitmap = mainActivity1.decodeBitmap(mainActivity1.imagePath, mainActivity1.decodeOptions);
                mainActivity1.queueBitmap(mainActivity1.sourceBitmap);
                break;
            case 3:
                mainActivity1.showProgress();
                mainActivity1.decodeOptions.inSampleSize *= 8;
                mainActivity1.sourceBitmap.recycle();
                mainActivity1.sourceBitmap = mainActivity1.decodeBitmap(mainActivity1.imagePath, mainActivity1.decodeOptions);
                mainActivity1.queueBitmap(mainActivity1.sourceBitmap);
                break;
        }
    }
}
