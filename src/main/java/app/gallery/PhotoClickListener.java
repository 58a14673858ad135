package app.gallery;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoAdapter holder;
    final int position;

    PhotoClickListener(PhotoAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The path is looked up in the adapter's list when clicked, using the position captured at
        // bind.
        holder.listener.onPathSelected(holder.paths.get(position));
    }
}
