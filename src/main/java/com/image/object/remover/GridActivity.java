/*
 * Loads the pictures of the save folder, newest first, into AdManager's shared pathList, which
 * both the grid adapter and PagerActivity read by index. A tap hands the item's position to
 * PagerActivity, and the delete icon opens a confirmation dialog handled by GridDeleteListener and
 * GridCancelListener. An empty folder hides the grid and shows the empty text instead.
 */
package com.image.object.remover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.gallery.DeletablePhotoAdapter;
import app.lib.core.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The saved pictures, newest first, two to a row. A tap opens them full screen; the delete icon
 * asks before the file goes.
 */
public class GridActivity extends AppCompatActivity implements DeletablePhotoAdapter.DeletableListener {

    AdManager adHelper = AdManager.getInstance();
    DeletablePhotoAdapter imageAdapter;
    RecyclerView recyclerView;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyText = (TextView) findViewById(R.id.empty_text);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        ArrayList<String> saved = BrowseActivity.listPictures(AppUtils.getSaveDirectory());
        // reverseOrder flips the oldest-first lastModified comparison; files with equal times keep
        // the name order from listPictures, because List.sort is stable.
        saved.sort(Collections.reverseOrder(Comparator.comparingLong(path -> new File(path).lastModified())));
        // The shared list is refilled in place rather than replaced, since PagerActivity reads
        // this same list and the positions passed to it index into it.
        adHelper.pathList.clear();
        adHelper.pathList.addAll(saved);
        if (adHelper.pathList.size() > 0) {
            imageAdapter = new DeletablePhotoAdapter(this, adHelper.pathList, this);
            recyclerView.setAdapter(imageAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        startActivity(new Intent(this, PagerActivity.class).putExtra("position", position));
    }

    @Override
    public void onDelete(int position) {
        new AlertDialog.Builder(this)
                .setMessage("Delete this picture?")
                .setPositiveButton("DELETE", new GridDeleteListener(this, position))
                .setNegativeButton("CANCEL", new GridCancelListener(this))
                .show();
    }
}
