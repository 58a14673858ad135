/*
 * Tile click handler for PhotoAdapter. When tapped, it reads the path at its stored position and
 * hands it to the adapter's listener.
 */
package app.gallery;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final int position;

    PhotoClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onPathSelected(adapter.paths.get(position));
    }
}
