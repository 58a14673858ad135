package com.image.object.remover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.PhotoAdapter;
import app.gallery.PhotoGridAdapter;
import app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The albums on the device's storage: the folders that hold pictures. A tap on an album lists its
 * pictures, and a tap on a picture opens it in the editor; the browse control offers the system
 * picker instead.
 */
public class BrowseActivity extends AppCompatActivity implements PhotoGridAdapter.GridItemListener, PhotoAdapter.PhotoSelectListener {

    static final int PICK_IMAGE = 300;

    RecyclerView recyclerView;
    View emptyText;
    ArrayList<PhotoItem> albums = new ArrayList<>();
    /**
     * True while an album's pictures are shown, so that back returns to the albums.
     */
    boolean showingAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        recyclerView = (RecyclerView) findViewById(R.id.browse_list);
        emptyText = findViewById(R.id.browse_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.browse_button).setOnClickListener(new BrowseClickListener(this));

        findAlbums(Environment.getExternalStorageDirectory(), albums);
        showAlbums();
    }

    void showAlbums() {
        showingAlbum = false;
        recyclerView.setAdapter(new PhotoGridAdapter(this, albums, this));
        recyclerView.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static boolean isPicture(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif"));
    }

    /**
     * The picture files of a folder, by name.
     */
    static ArrayList<String> listPictures(File dir) {
        File[] files = dir.listFiles(BrowseActivity::isPicture);
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Adds an album for the folder and each folder below it that holds pictures, its first
     * picture as the cover; folders without pictures are left out.
     */
    static void findAlbums(File dir, ArrayList<PhotoItem> albums) {
        ArrayList<String> pictures = listPictures(dir);
        if (!pictures.isEmpty()) {
            albums.add(new PhotoItem(pictures.get(0), dir.getName()));
        }
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                findAlbums(child, albums);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        showingAlbum = true;
        File folder = new File(albums.get(position).path).getParentFile();
        recyclerView.setAdapter(new PhotoAdapter(this, listPictures(folder), this));
    }

    @Override
    public void onPathSelected(String path) {
        openEditor(Uri.fromFile(new File(path)));
    }

    void openEditor(Uri uri) {
        startActivity(new Intent(this, MainActivity.class).setData(uri));
    }

    /**
     * The system picker for a picture; onActivityResult opens the one picked.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.browse)), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            openEditor(data.getData());
        }
    }

    @Override
    public void onBackPressed() {
        if (showingAlbum) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
