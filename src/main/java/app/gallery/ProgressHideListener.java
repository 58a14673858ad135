/*
 * Glide request listener for ImagePagerAdapter pages. It hides the page's progress bar when the
 * bitmap load ends, whether it succeeded or failed. Both callbacks return false, so Glide still
 * applies the result or its error handling.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ProgressHideListener implements RequestListener<String, Bitmap> {
    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ProgressHideListener(ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Failure hides the spinner too, leaving the page without an endless loading state.
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Returning false leaves it to Glide to put the bitmap into the page's ImageView.
        return false;
    }
}
