/*
 * Dialog button handler whose onClick is empty, so a click neither reads the GridActivity it holds
 * nor changes any state.
 */
package com.image.object.remover;

import android.content.DialogInterface;

class GridCancelListener implements DialogInterface.OnClickListener {
    final GridActivity gridActivity;
    GridCancelListener(GridActivity gridActivity) {
        this.gridActivity = gridActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
