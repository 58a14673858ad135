package app.gallery;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the holder's spinner on both failure and success, so a failed load never leaves it
 * showing.
 */
class PhotoLoadListener implements d.c.a.h.d_2<String, Bitmap> {
    final DeletablePhotoAdapter outer;
    final DeletablePhotoAdapter.DeletableViewHolder holder;

    PhotoLoadListener(DeletablePhotoAdapter outer, DeletablePhotoAdapter.DeletableViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public boolean a(Exception e, String model, d.c.a.h.b.j<Bitmap> target, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        // Both callbacks return false after hiding the progress bar.
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, d.c.a.h.b.j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
    }
}
