/*
 * Shows PhotoItem entries as a two-column grid of square thumbnails, each with its name in a text
 * strip below. Each bind loads the item's path with Glide using a placeholder, sets the name, and
 * attaches a GridClickListener holding the position. The click is reported to the GridItemListener
 * only if one was supplied. All tile, text and font sizes are scaled from the screenWidth and
 * screenHeight values held by AdManager.
 */
package app.gallery;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import androidx.recyclerview.widget.RecyclerView;

import com.image.object.remover.R;

import app.ads.AdManager;
import app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.GridViewHolder> {

    /**
     * Each entry supplies the path loaded as the image and the name shown under it. The list is
     * kept by reference.
     */
    ArrayList<PhotoItem> photos;
    GridItemListener listener;
    Context context;

    AdManager settings = AdManager.getInstance();

    public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photos, GridItemListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // The placeholder shows until the bitmap arrives. The progress view found in the holder is
        // never shown by this adapter.
        BitmapTypeRequest<File> request = Glide.with(context).load(new File(photos.get(position).path)).asBitmap();
        request.placeholder(R.drawable.empty_photo);
        request.into(holder.image);
        holder.text.setText(photos.get(position).name);
        // The click carries the bound position. The listener passed in may be null, and
        // GridClickListener checks for that.
        holder.frame.setOnClickListener(new GridClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        ImageView image;
        ProgressBar progress;
        TextView text;

        public GridViewHolder(View itemview) {
            super(itemview);
            frame = (FrameLayout) itemview.findViewById(R.id.main_frame);
            image = (ImageView) itemview.findViewById(R.id.main_image);
            progress = (ProgressBar) itemview.findViewById(R.id.main_progress);
            text = (TextView) itemview.findViewById(R.id.main_text);
            // The shared list layout keeps the text view hidden for the other adapters, so this
            // adapter makes it visible.
            text.setVisibility(View.VISIBLE);

            // The font size is set in pixels and scales with width: 28 px at 720 px wide, or 1080
            // * 28 / 720 = 42 px at 1080.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth * 28 / 720);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The tile is square and half the screen width minus a gap. At 720x1280 this is 358
            // px.
            int w = settings.screenWidth / 2 - settings.screenHeight * 2 / 1280;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            lp.topMargin = settings.screenHeight * 1 / 1280;
            lp.leftMargin = settings.screenHeight * 1 / 1280;
            lp.rightMargin = settings.screenHeight * 1 / 1280;
            frame.setLayoutParams(lp);

            // The text strip height scales with screen height: 70 px at 1280, or 1920 * 70 / 1280
            // = 105 px at 1920.
            int h = settings.screenHeight * 70 / 1280;

            // The strip has the same width as the tile above it, so the name lines up under the
            // image.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, h);
            lp2.bottomMargin = settings.screenHeight * 1 / 1280;
            lp2.leftMargin = settings.screenHeight * 1 / 1280;
            lp2.rightMargin = settings.screenHeight * 1 / 1280;
            text.setLayoutParams(lp2);
        }
    }

    public interface GridItemListener {
        void onItemClick(int position);
    }

}
