package app.gallery;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DeletablePhotoAdapter outer;
    final int position;

    DeleteClickListener(DeletablePhotoAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Requires a non-null adapter listener; reports the bound position.
        outer.listener.onDelete(position);
    }
}
