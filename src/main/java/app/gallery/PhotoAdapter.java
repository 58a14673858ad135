/*
 * Lists image paths as square thumbnails in a RecyclerView and reports the tapped tile's path, not
 * its position, to a PhotoSelectListener. Each bind asks Glide to load the file with a placeholder
 * and attaches a PhotoClickListener holding the position. That listener looks the path up in paths
 * only when the tile is tapped.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import androidx.recyclerview.widget.RecyclerView;

import com.image.object.remover.R;

import app.ads.AdManager;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public interface PhotoSelectListener {
        void onPathSelected(String path);
    }

    /**
     * Kept by reference. PhotoClickListener reads it at tap time, so the list must still hold that
     * index when a tile is clicked.
     */
    ArrayList<String> paths;
    PhotoSelectListener listener;
    Context context;

    AdManager settings = AdManager.getInstance();

    public PhotoAdapter(Context context, ArrayList<String> paths, PhotoSelectListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The path is wrapped in a File before loading, and the placeholder shows until the bitmap
        // arrives. No progress bar is used here.
        BitmapTypeRequest<File> request = Glide.with(context).load(new File(paths.get(position))).asBitmap();
        request.placeholder(R.drawable.empty_photo);
        request.into(holder.image);
        // Only the position is stored. The path is resolved from paths when the tile is tapped.
        holder.frame.setOnClickListener(new PhotoClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        ImageView image;

        public PhotoViewHolder(View itemview) {
            super(itemview);
            frame = (FrameLayout) itemview.findViewById(R.id.main_frame);
            image = (ImageView) itemview.findViewById(R.id.main_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Two tiles per row, minus a height-scaled gap. For example, at 720x1280 this gives
            // 360 - 2 = 358 px square.
            int w = settings.screenWidth / 2 - settings.screenHeight * 2 / 1280;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            // Unlike DeletablePhotoAdapter, which uses a bottom margin, the one-pixel-per-1280
            // spacing here goes on the top edge.
            lp.topMargin = settings.screenHeight * 1 / 1280;
            lp.leftMargin = settings.screenHeight * 1 / 1280;
            lp.rightMargin = settings.screenHeight * 1 / 1280;
            frame.setLayoutParams(lp);
        }
    }
}
