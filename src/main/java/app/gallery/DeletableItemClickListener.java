package app.gallery;

import android.view.View;

class DeletableItemClickListener implements View.OnClickListener {
    final DeletablePhotoAdapter outer;
    final int position;

    DeletableItemClickListener(DeletablePhotoAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Requires a non-null adapter listener; reports the position captured at bind time.
        outer.listener.onItemClick(position);
    }
}
