/*
 * Click handler for a DeletablePhotoAdapter tile. When tapped, it passes its stored position to
 * the adapter's listener.
 */
package app.gallery;

import android.view.View;

class DeletableItemClickListener implements View.OnClickListener {
    final DeletablePhotoAdapter adapter;
    final int position;

    DeletableItemClickListener(DeletablePhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener is called without a null check, so the adapter must be given a
        // non-null DeletableListener.
        adapter.listener.onItemClick(position);
    }
}
