/*
 * Forwards a click on any view to the BrowseActivity given at construction by calling its
 * pickImage method, whichever view was tapped.
 */
package com.image.object.remover;

import android.view.View;

class BrowseClickListener implements View.OnClickListener {
    final BrowseActivity browseActivity;
    BrowseClickListener(BrowseActivity browseActivity) {
        this.browseActivity = browseActivity;
    }

    @Override
    public void onClick(View v) {
        browseActivity.pickImage();
    }
}
