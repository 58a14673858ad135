/*
 * Supplies ViewPager pages, one per path, each showing a full-page image loaded by Glide with a
 * centred progress bar until the load ends. instantiateItem inflates the same list layout the grid
 * adapters use, resizes its views to fill the page, and returns the page view itself as the page
 * key. That is why isViewFromObject compares the view with the key and destroyItem removes that
 * same view.
 */
package app.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.viewpager.widget.PagerAdapter;

import com.image.object.remover.R;

import app.ads.AdManager;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> paths;

    AdManager settings = AdManager.getInstance();

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so equality with the view
        // identifies the page.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated unattached, with false, so it can be added to the container
        // explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.list, container, false);

        FrameLayout frame = (FrameLayout) v.findViewById(R.id.main_frame);
        ImageView image = (ImageView) v.findViewById(R.id.main_image);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.main_progress);


        // The layout's frame size is replaced so the page fills the pager instead of being sized
        // like a grid tile.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(lp);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The inset scales with screen height using integer division: 7 px at 1280, or 1920 * 7 /
        // 1280 = 10 px at 1920.
        lp2.topMargin = settings.screenHeight * 7 / 1280;
        lp2.bottomMargin = settings.screenHeight * 7 / 1280;
        lp2.leftMargin = settings.screenHeight * 7 / 1280;
        lp2.rightMargin = settings.screenHeight * 7 / 1280;
        image.setLayoutParams(lp2);

        // The spinner is one seventh of the screen width, for example 720 / 7 = 102 px square.
        int w = settings.screenWidth / 7;
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(w, w, Gravity.CENTER);
        progressBar.setLayoutParams(lp3);

        String path = paths.get(position);
        progressBar.setVisibility(View.VISIBLE);
        BitmapTypeRequest<String> request = Glide.with(context).load(path).asBitmap();
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // Hides this page's spinner whether the load succeeds or fails.
        request.listener(new ProgressHideListener(this, progressBar));
        request.into(image);

        // The page is added at index 0 and returned, and destroyItem later removes this same view.
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
