/*
 * Click handler for a tile's delete icon. It forwards its stored position to the adapter's
 * onDelete callback.
 */
package app.gallery;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DeletablePhotoAdapter adapter;
    final int position;

    DeleteClickListener(DeletablePhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onDelete(position);
    }
}
