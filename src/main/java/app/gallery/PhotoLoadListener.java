/*
 * Glide request listener for DeletablePhotoAdapter tiles. It hides the holder's progress bar when
 * a bitmap load either finishes or fails. Both callbacks return false, so Glide still handles the
 * result as usual.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PhotoLoadListener implements RequestListener<String, Bitmap> {
    final DeletablePhotoAdapter adapter;
    final DeletablePhotoAdapter.DeletableViewHolder holder;

    PhotoLoadListener(DeletablePhotoAdapter adapter, DeletablePhotoAdapter.DeletableViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // The spinner is hidden on failure too, so a tile that cannot load does not keep spinning.
        holder.progress.setVisibility(View.GONE);
        // Returning false tells Glide this listener did not handle the failure, so Glide continues
        // its normal error handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        // Returning false lets Glide set the bitmap into the ImageView as usual.
        return false;
    }
}
