/*
 * Click handler for a PhotoGridAdapter tile. It reports its stored position to the adapter's
 * listener.
 */
package app.gallery;

import android.view.View;

class GridClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final int position;

    GridClickListener(PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The grid adapter may be built without a listener, so taps are ignored when none is set.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
    }
}
