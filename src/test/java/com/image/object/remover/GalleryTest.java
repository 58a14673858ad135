/*
 * Tests the picture-browsing screens. BrowseActivity lists folders of pictures as albums, opens
 * one into a list of its pictures, and starts MainActivity for the one tapped or picked through
 * the system chooser. GridActivity shows saved pictures newest first from the path list held by
 * the AdManager singleton, deletes them through GridDeleteListener after a confirmation, and opens
 * PagerActivity at the tapped position. Pictures are real small files on Robolectric's emulated
 * storage, and their modification times set the expected order.
 */
package com.image.object.remover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.gallery.PhotoAdapter;
import app.gallery.PhotoGridAdapter;
import app.lib.core.util.AppUtils;
import app.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    File root;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        // Albums are searched for under the emulated external storage root.
        root = Environment.getExternalStorageDirectory();
    }

    static File picture(File dir, String name, long modified) throws Exception {
        // An 8x8 picture is enough; only its name, folder and modification time matter to these
        // screens.
        File file = TestSupport.writePicture(new File(dir, name), 8, 8, 0xff336699);
        file.setLastModified(modified);
        return file;
    }

    static View item(RecyclerView list, int position, int id) {
        // Pending tasks are run first. Then a 1080x1920 measure and layout makes RecyclerView bind
        // view holders, without which findViewHolderForAdapterPosition returns nothing.
        TestSupport.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    static ArrayList<String> paths(File... files) {
        // Absolute paths, in the given order, matching the form of the entries in AdManager's path
        // list.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void albumsListPicturesAndOpenEditor() throws Exception {
        BrowseActivity empty = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // With no pictures anywhere, the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.browse_empty).getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        picture(new File(root, "Trip"), "a.jpg", 1000);
        File second = picture(new File(root, "Trip"), "b.png", 1000);
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        assertTrue(list.getAdapter() instanceof PhotoGridAdapter);
        // With pictures in Trip, the list shows albums through PhotoGridAdapter, named after their
        // folders.
        assertEquals("Trip", ((TextView) item(list, 0, R.id.main_text)).getText().toString());

        item(list, 0, R.id.main_frame).performClick();
        // Tapping an album swaps the list's adapter for a PhotoAdapter over that folder's
        // pictures.
        assertTrue(list.getAdapter() instanceof PhotoAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
        item(list, 1, R.id.main_frame).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // Position 1 is b.png, and the editor receives it as a file URI.
        assertEquals(Uri.fromFile(second), editor.getData());

        activity.onBackPressed();
        assertTrue(list.getAdapter() instanceof PhotoGridAdapter);
        // The first back returns to the album list rather than closing; only a second back
        // finishes.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browseButtonOpensPickedPicture() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        activity.findViewById(R.id.browse_button).performClick();
        // The pick is started for result with PICK_IMAGE, as a chooser around a GET_CONTENT
        // request for any image type.
        assertEquals(BrowseActivity.PICK_IMAGE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().setData(uri));
        // A cancelled result opens nothing even when it carries a URI; only RESULT_OK passes the
        // URI on to the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(uri, editor.getData());
    }

    @Test
    public void savedPicturesNewestFirstTwoToARow() throws Exception {
        GridActivity empty = Robolectric.buildActivity(GridActivity.class).setup().get();
        // With nothing saved, GridActivity shows its empty text and hides the list.
        assertEquals(View.VISIBLE, empty.emptyText.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        File dir = AppUtils.getSaveDirectory();
        File old = picture(dir, "a.jpg", 1_000_000_000L);
        File newest = picture(dir, "b.jpg", 3_000_000_000L);
        File middle = picture(dir, "c.png", 2_000_000_000L);
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        // The modification times are 1, 3 and 2 billion ms, so the list order is b (newest), c,
        // then a.
        assertEquals(paths(newest, middle, old), AdManager.getInstance().pathList);
        // Two columns, showing all three pictures through imageAdapter.
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertSame(activity.imageAdapter, activity.recyclerView.getAdapter());
        assertEquals(3, activity.imageAdapter.getItemCount());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        File dir = AppUtils.getSaveDirectory();
        File first = picture(dir, "a.jpg", 2_000_000_000L);
        File second = picture(dir, "b.jpg", 1_000_000_000L);
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();

        item(activity.recyclerView, 0, R.id.delete).performClick();
        // Declining the confirmation keeps both the file and its path.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, AdManager.getInstance().pathList.size());

        item(activity.recyclerView, 0, R.id.delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // Confirming deletes the file and removes its path.
        assertEquals(paths(second), AdManager.getInstance().pathList);
        item(activity.recyclerView, 0, R.id.main_frame);
        // After another layout, only one row is left on screen.
        assertEquals(1, activity.recyclerView.getChildCount());
    }

    @Test
    public void tapOpensPagerAtThatPicture() throws Exception {
        File dir = AppUtils.getSaveDirectory();
        picture(dir, "a.jpg", 2_000_000_000L);
        picture(dir, "b.jpg", 1_000_000_000L);
        GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
        item(grid.recyclerView, 1, R.id.main_frame).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), intent.getComponent().getClassName());
        // The grid passes the tapped position to PagerActivity as the position extra.
        assertEquals(1, intent.getIntExtra("position", -1));

        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        // The pager opens at that position, and currentIndex follows later page changes.
        assertEquals(1, pager.currentIndex);
        viewPager.setCurrentItem(0);
        assertEquals(0, pager.currentIndex);
    }

    @Test
    public void deleteListenerPaths() throws Exception {
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        // With no saved pictures when the activity starts, no image adapter is created yet.
        assertNull(activity.imageAdapter);
        File dir = AppUtils.getSaveDirectory();
        File first = picture(dir, "a.jpg", 1000);
        File second = picture(dir, "b.jpg", 1000);
        ArrayList<String> list = AdManager.getInstance().pathList;
        list.addAll(paths(first, second));
        // The listener always works on position 0 of the shared path list, which is filled here by
        // hand.
        GridDeleteListener delete = new GridDeleteListener(activity, 0);

        delete.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(paths(second), list);
        assertSame(activity.imageAdapter, activity.recyclerView.getAdapter());
        // The first confirm removes a.jpg and creates the adapter, which now holds the one
        // remaining path.
        assertEquals(1, activity.imageAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.emptyText.getVisibility());

        second.delete();
        delete.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // Once b.jpg is already gone from disk, confirming leaves its path in the list.
        assertEquals(paths(second), list);

        picture(dir, "b.jpg", 1000);
        delete.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // After b.jpg is written again, confirming deletes it and empties the list, which hides
        // the grid and shows the empty text.
        assertTrue(list.isEmpty());
        assertFalse(second.exists());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
    }

    @Test
    public void albumsAreFoldersHoldingPictures() throws Exception {
        File trip = new File(root, "Trip");
        picture(trip, "b.jpg", 1000);
        File cover = picture(trip, "A.PNG", 1000);
        picture(new File(trip, "Day2"), "c.jpeg", 1000);
        picture(new File(root, "Deep/Inner"), "d.webp", 1000);
        // Covers the edge cases: an upper-case extension, a nested folder, pictures only two
        // levels down, non-picture files, a folder named like a picture and an empty folder.
        new File(trip, "notes.txt").createNewFile();
        new File(root, "Docs").mkdirs();
        new File(root, "Docs/notes.txt").createNewFile();
        new File(trip, "folder.jpg").mkdirs();
        new File(root, "Empty").mkdirs();

        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ArrayList<String> names = new ArrayList<>();
        for (PhotoItem album : activity.albums) {
            names.add(album.name);
        }
        // Only folders that directly hold pictures become albums, each named after its own folder:
        // Deep, Docs and Empty give none.
        assertEquals(Arrays.asList("Inner", "Trip", "Day2"), names);
        // Trip's cover is A.PNG, so an upper-case extension still counts as a picture.
        assertEquals(cover.getAbsolutePath(), activity.albums.get(1).path);
        activity.onItemClick(1);
        // Opening Trip shows its two pictures: c.jpeg in Day2 and the folder named folder.jpg are
        // not counted.
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
    }
}
