/*
 * Shows image paths as square tiles in a RecyclerView, each with a delete icon in its bottom-right
 * corner. While Glide loads each path as a bitmap, a progress bar is shown, and a
 * PhotoLoadListener hides it when the load ends or fails. Taps on the tile and on the delete icon
 * go through separate listener objects to the caller's DeletableListener, carrying the position
 * the tile was bound at. The caller owns the paths list and calls refresh after changing it, so
 * the RecyclerView rebinds.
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

import androidx.recyclerview.widget.RecyclerView;

import com.image.object.remover.R;

import app.ads.AdManager;

import java.util.ArrayList;

public class DeletablePhotoAdapter extends RecyclerView.Adapter<DeletablePhotoAdapter.DeletableViewHolder> {

    Context context;
    /**
     * The caller's list is kept by reference, not copied, so the caller's edits show up here after
     * refresh.
     */
    ArrayList<String> paths;
    DeletableListener listener;

    /**
     * Supplies the screenWidth and screenHeight values that all tile sizes below are scaled from.
     */
    AdManager settings = AdManager.getInstance();

    public DeletablePhotoAdapter(Context context, ArrayList<String> paths, DeletableListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public DeletableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list, parent, false);
        return new DeletableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeletableViewHolder holder, int position) {
        String path = paths.get(position);
        // The progress bar is shown again on every bind, because a recycled holder may still have
        // it hidden from an earlier load.
        holder.progress.setVisibility(View.VISIBLE);

        BitmapTypeRequest<String> request = Glide.with(context).load(path).asBitmap();
        // SOURCE caches the original file data on disk, so a rebind decodes from that cache
        // instead of reading the path again.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.listener(new PhotoLoadListener(this, holder));
        request.into(holder.image);

        // The position is fixed when the tile is bound. If the list changes without a rebind, a
        // tap reports the old index.
        holder.frame.setOnClickListener(new DeletableItemClickListener(this, position));
        holder.delete.setOnClickListener(new DeleteClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Redraws the list after the shared paths list has changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class DeletableViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        ImageView image;
        ProgressBar progress;
        ImageView delete;

        public DeletableViewHolder(View itemview) {
            super(itemview);
            frame = (FrameLayout) itemview.findViewById(R.id.main_frame);
            image = (ImageView) itemview.findViewById(R.id.main_image);
            progress = (ProgressBar) itemview.findViewById(R.id.main_progress);
            delete = (ImageView) itemview.findViewById(R.id.delete);
            // The shared list layout keeps the delete icon hidden for the other adapters, so this
            // adapter turns it on.
            delete.setVisibility(View.VISIBLE);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Two tiles fit per row, minus a small gap scaled to height. With a 720x1280 screen:
            // 720 / 2 - 2560 / 1280 = 358 px square.
            int w = settings.screenWidth / 2 - settings.screenHeight * 2 / 1280;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            // Each margin is one pixel per 1280 px of screen height, with integer division. A 1920
            // px height gives 1920 / 1280 = 1 px.
            lp.bottomMargin = settings.screenHeight * 1 / 1280;
            lp.leftMargin = settings.screenHeight * 1 / 1280;
            lp.rightMargin = settings.screenHeight * 1 / 1280;
            frame.setLayoutParams(lp);

            // The icon size scales with width: 60 px on a 720 px wide screen, or 1080 * 60 / 720 =
            // 90 px on a 1080 px wide one.
            int p = settings.screenWidth * 60 / 720;

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(p, p, Gravity.BOTTOM | Gravity.RIGHT);
            delete.setLayoutParams(lp2);
        }
    }

    /**
     * Implemented by the caller. Both methods receive the adapter position captured at bind time.
     */
    public interface DeletableListener {
        void onItemClick(int position);

        void onDelete(int position);
    }
}
