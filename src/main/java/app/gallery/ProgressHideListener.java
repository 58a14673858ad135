package app.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the page's spinner on both failure and success of the load.
 */
class ProgressHideListener implements d.c.a.h.d_2<String, Bitmap> {
    final ImagePagerAdapter outer;
    final ProgressBar progressBar;

    ProgressHideListener(ImagePagerAdapter outer, ProgressBar progressBar) {
        this.outer = outer;
        this.progressBar = progressBar;
    }

    @Override
    public boolean a(Exception e, String model, d.c.a.h.b.j<Bitmap> target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Both callbacks return false after hiding the progress bar.
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, d.c.a.h.b.j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
