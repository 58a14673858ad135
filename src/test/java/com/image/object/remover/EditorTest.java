/*
 * Drives MainActivity through Robolectric the way a user would: open a picture from an Intent URI,
 * tap buttons, touch the GL view, answer dialogs, then check views, toasts, started Intents and
 * private TouchRetouchLib fields read by reflection. Because no GL thread runs, each test calls
 * the view's renderer itself, and work queued by clicks or touches reaches the engine only at the
 * next frame() call. Activities opened here are kept in a static list so tearDown can stop their
 * polling. tearDown also resets the static full-version flag, because one test turns it on.
 */
package com.image.object.remover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;
import app.lib.core.util.AppUtils;

import com.advasoft.touchretouch.TouchRetouchLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The editor's jobs, E1 to E11, driven as a user drives them; the tests do the GL thread's part.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Every activity made by open(), kept so tearDown can stop each one's polling; static, so it
     * must be cleared after each test.
     */
    static final List<MainActivity> opened = new ArrayList<>();
    /**
     * A GL stub that hands out texture names and ignores the pixels it uploads, shared by every
     * renderer call in these tests.
     */
    static final GL10 GL = gl(buffer -> { });
    /**
     * Last texture name given out; each glGenTextures call from the stub raises it by one, so
     * names run 1, 2, 3 and so on.
     */
    static int textureNames;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // Stops each activity's polling so it cannot keep running into the next test.
        opened.forEach(MainActivity::stopPolling);
        opened.clear();
        // goRefusedByEngineOffersTheStorePage switches the full version on; turning it off here
        // keeps the other tests on the refused path.
        TouchRetouchLib.setFullVersion(false);
    }

    /**
     * A GL10 whose glGenTextures hands out fresh names and whose glTexImage2D passes the
     * uploaded pixels on; everything else does nothing.
     */
    static GL10 gl(Consumer<IntBuffer> uploads) {
        // Each call is matched only by method name; glGenTextures writes the next name into the
        // array args[1] at offset args[2], and glTexImage2D passes on args[8], its pixel buffer.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, m, args) -> {
            if (m.getName().equals("glGenTextures")) {
                ((int[]) args[1])[(int) args[2]] = ++textureNames;
            } else if (m.getName().equals("glTexImage2D")) {
                uploads.accept((IntBuffer) args[8]);
            }
            // A null result is enough for the void GL calls the renderer makes.
            return null;
        });
    }

    static File picture(String name, int width, int height) throws IOException {
        // Writes a solid red picture of the given size under DCIM on the emulated external
        // storage, with the format taken from the file name.
        return TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), width, height, Color.RED);
    }

    static MainActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri);
        // setup() takes the activity through create, start and resume, so loading has already
        // begun when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    static GLSurfaceView.Renderer renderer(MainActivity activity) throws Exception {
        // The renderer is a private field of GLSurfaceView, so it is read by reflection and called
        // directly on the test thread.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(activity.glView);
    }

    static MainActivity ready(MainActivity activity) throws Exception {
        // The three calls keep GLSurfaceView's order: surface created, then resized to 320x470,
        // then one frame. The wait ends only when the progress bar is hidden, meaning loading has
        // finished.
        renderer(activity).onSurfaceCreated(GL, null);
        renderer(activity).onSurfaceChanged(GL, 320, 470);
        frame(activity);
        TestSupport.waitFor(() -> view(activity, R.id.progressbar).getVisibility() == View.INVISIBLE);
        return activity;
    }

    static MainActivity load(File picture) throws Exception {
        return ready(open(Uri.fromFile(picture)));
    }

    static void frame(MainActivity activity) throws Exception {
        // One frame, in which the renderer applies whatever clicks and touches have queued since
        // the last one.
        renderer(activity).onDrawFrame(GL);
    }

    static Object engine(String field) throws Exception {
        // Reads a private static field of TouchRetouchLib, so the tests can check engine state
        // that has no getter.
        Field f = TouchRetouchLib.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
    }

    static void touch(MainActivity activity, int... actions) {
        for (int action : actions) {
            // Every event is at point (100, 100). Each is recycled after dispatch, so the pooled
            // MotionEvent can be reused.
            MotionEvent event = MotionEvent.obtain(0, 0, action, 100, 100, 0);
            activity.glView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static void stroke(MainActivity activity) throws Exception {
        touch(activity, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        frame(activity);
    }

    static AlertDialog shownDialog() throws Exception {
        // Waits for the dialog to appear, because some dialogs are only shown after a frame or a
        // posted task.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    static void pick(int item) throws Exception {
        // The item index is passed as both position and id; the null view is enough for the list's
        // item-click listener.
        shownDialog().getListView().performItemClick(null, item, item);
        TestSupport.idle();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Intent started() {
        // Takes and removes the oldest Intent started from the application, so each call returns
        // the next one in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensJpegByPathPngAsTilesAndMediaUriThroughShareFile() throws Exception {
        MainActivity jpeg = open(Uri.fromFile(picture("photo.jpg", 1200, 800)));
        // While the JPEG is still loading, the load mode and scale are already set, the progress
        // bar shows and the brush button stays disabled; only ready() enables it.
        assertEquals(401, MainActivity.loadMode);
        assertEquals(1, MainActivity.scale);
        assertEquals(View.VISIBLE, view(jpeg, R.id.progressbar).getVisibility());
        assertFalse(view(jpeg, R.id.BtnBrush).isEnabled());
        ready(jpeg);
        assertTrue(view(jpeg, R.id.BtnBrush).isEnabled());
        assertEquals(1200, engine("pictureWidth"));
        assertEquals(800, engine("pictureHeight"));

        load(picture("photo.png", 1200, 600));
        // A 1200x600 PNG takes the tiled load mode, split here into 3 columns by 2 rows.
        assertEquals(402, MainActivity.loadMode);
        assertEquals(3, MainActivity.tileColumns);
        assertEquals(2, MainActivity.tileRows);
        assertEquals(1200, engine("pictureWidth"));

        ready(open(Uri.parse("content://media/external/images/media/7")));
        // A content URI is first copied into share_t.jpg in the share directory, then loaded as a
        // file path with the same load mode as a JPEG.
        assertEquals(new File(AppUtils.getShareDirectory(), "share_t.jpg").getPath(), MainActivity.imagePath);
        assertEquals(401, MainActivity.loadMode);
    }

    @Test
    public void emptyUriOrNoPictureGivesErrorToast() throws Exception {
        open(Uri.EMPTY);
        assertEquals(text(R.string.text_error), ShadowToast.getTextOfLatestToast());

        // Without this reset, the second check could pass on the toast left by the first case.
        ShadowToast.reset();
        File notPicture = new File(Environment.getExternalStorageDirectory(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notPicture)) {
            // A .jpg name on bytes that do not decode, so the error comes from decoding and not
            // from the URI.
            out.write("no picture".getBytes());
        }
        open(Uri.fromFile(notPicture));
        assertEquals(text(R.string.text_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modesSelectToolsCloneModesAndQuickRepairRunsGo() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        click(a, R.id.modeQuickRepair);
        // Quick repair hides Go and picks tool 1. In the free version, a finished stroke brings up
        // the buy-full-version dialog.
        assertEquals(View.GONE, view(a, R.id.BtnGo).getVisibility());
        assertEquals(1, engine("tool"));
        stroke(a);
        assertEquals(text(R.string.text_buy_full_version), message(shownDialog()));
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        click(a, R.id.BtnMove);
        click(a, R.id.BtnQuickBrush);
        stroke(a);
        // Switching to move and back to the quick brush does not stop the next stroke from asking
        // again.
        assertTrue(shownDialog().isShowing());

        click(a, R.id.modeBack);
        frame(a);
        assertEquals(View.VISIBLE, view(a, R.id.mainPane).getVisibility());
        assertEquals(View.GONE, view(a, R.id.toolsPane).getVisibility());
        // Going back to the main pane resets the tool to 3; the frame is needed for the engine to
        // report 0 undo steps.
        assertEquals(3, engine("tool"));
        assertEquals(0, engine("undoSteps"));

        click(a, R.id.modeObjectRemoval);
        assertEquals(View.VISIBLE, view(a, R.id.BtnGo).getVisibility());
        assertEquals(1, engine("tool"));
        click(a, R.id.BtnLasso);
        assertEquals(0, engine("tool"));
        click(a, R.id.BtnBrush);
        // The chosen tool's icon is tinted with the accent colour through an SRC_IN filter.
        assertEquals(new PorterDuffColorFilter(a.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN),
                view(a, R.id.imgBrush).getBackground().getColorFilter());
        click(a, R.id.BtnErase);
        assertEquals(2, engine("tool"));
        stroke(a);
        click(a, R.id.BtnSettings);
        click(a, R.id.BtnClearAll);
        // Clear All is queued for the GL thread, so the stroke's undo step is still counted until
        // the next frame runs it.
        assertEquals(1, engine("undoSteps"));
        frame(a);
        assertEquals(0, engine("undoSteps"));

        click(a, R.id.modeBack);
        click(a, R.id.modeObjectClone);
        assertEquals(5, engine("tool"));
        assertEquals(View.VISIBLE, view(a, R.id.BtnCloneFlip).getVisibility());
        click(a, R.id.BtnCloneMode);
        click(a, R.id.BtnSettings);
        int[] hardness = {R.id.cloneModel1, R.id.cloneModel2, R.id.cloneModel3, R.id.cloneModel4, R.id.cloneModel5};
        for (int i = 0; i < hardness.length; i++) {
            click(a, hardness[i]);
            // The five hardness buttons set cloneMode 0 through 4, in the order of the array.
            assertEquals(i, engine("cloneMode"));
        }
        click(a, R.id.BtnCloneFlip);
        click(a, R.id.BtnSettings);
        int[] flips = {R.id.flipModel1, R.id.flipModel2, R.id.flipModel3, R.id.flipModel4};
        for (int i = 0; i < flips.length; i++) {
            click(a, flips[i]);
            assertEquals(i, engine("flipMode"));
            // Flip buttons set flipMode 0 through 3 and leave cloneMode alone; it stays 4 because
            // the last hardness clicked was cloneModel5.
            assertEquals(4, engine("cloneMode"));
        }
    }

    @Test
    public void touchesOnThePictureReachTheEngine() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        int before = (int) engine("touchEvents");
        touch(a, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Touches are queued, not passed on at once: the count does not change until a frame
        // delivers all three events.
        assertEquals(before, engine("touchEvents"));
        frame(a);
        assertEquals(before + 3, engine("touchEvents"));
    }

    @Test
    public void goRefusedByEngineOffersTheStorePage() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        click(a, R.id.modeObjectRemoval);
        click(a, R.id.BtnGo);
        // Go is refused on the frame while the full version is off, and that refusal opens the buy
        // dialog.
        frame(a);
        AlertDialog dialog = shownDialog();
        assertEquals(text(R.string.text_buy_full_version), message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the app's store page by its package id.
        assertEquals(Uri.parse("market://details?id=com.image.object.remover"), started().getData());

        TouchRetouchLib.setFullVersion(true);
        click(a, R.id.BtnGo);
        frame(a);
        TestSupport.waitFor(() -> view(a, R.id.progressbar).getVisibility() == View.INVISIBLE);
        // Once the full version is on, Go runs: the progress bar comes and goes, and no buy dialog
        // shows again.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void undoRedoFollowTheEngineAndEveryTenthPressAsksForAnInterstitial() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        int[] asked = {0};
        // Replaces the ad manager, so each interstitial request is only counted.
        a.adManager = new AdManager() {
            @Override
            public void maybeShowInterstitial(Activity activity, boolean useRandom) {
                asked[0]++;
            }
        };
        View undo = view(a, R.id.BtnUndo);
        View redo = view(a, R.id.BtnRedo);
        click(a, R.id.modeObjectRemoval);
        stroke(a);
        // Undo and redo enabled states follow the engine's steps, which change only when frames
        // are drawn, so each state is waited for.
        TestSupport.waitFor(() -> undo.isEnabled() && !redo.isEnabled());
        click(a, R.id.BtnUndo);
        frame(a);
        TestSupport.waitFor(() -> !undo.isEnabled() && redo.isEnabled());
        click(a, R.id.BtnRedo);
        frame(a);
        TestSupport.waitFor(() -> undo.isEnabled() && !redo.isEnabled());

        // Presses are counted from the first undo (1) and the redo (2); this loop adds presses 3
        // to 9, seven more undos, and none of them asks for an ad.
        for (int press = 3; press < 10; press++) {
            click(a, R.id.BtnUndo);
        }
        assertEquals(0, asked[0]);
        click(a, R.id.BtnRedo);
        assertEquals(1, asked[0]);
        // The 10th press, a redo, asks once and sets the counter back to 0.
        assertEquals(0, a.adActionCounter);
    }

    @Test
    public void brushSliderZoomButtonsAndZoomOverlay() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        ((SeekBar) view(a, R.id.seekBar)).setProgress(100);
        // Slider progress 100 gives an engine brush size of 102.
        assertEquals(102, engine("brushSize"));

        View overlay = view(a, R.id.ZoomSizeLayout);
        assertEquals(View.VISIBLE, view(a, R.id.zoomPanel).getVisibility());
        click(a, R.id.BtnZoomPlus);
        // Zoom plus sets the engine zoom to 1.25 at once and shows the zoom overlay with an image
        // in it.
        assertEquals(1.25f, engine("zoom"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(((ImageView) view(a, R.id.zoomSizeImageView)).getDrawable() != null);
        TestSupport.idleFor(300);
        // The overlay hides itself after a delay of no more than 300 ms.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // MainActivity's own zoomLevel catches up with the engine value later, so it is waited for
        // rather than checked at once.
        TestSupport.waitFor(() -> MainActivity.zoomLevel == 1.25f);
        click(a, R.id.BtnZoomMinus);
        assertEquals(1f, engine("zoom"));

        TestSupport.idleFor(300);
        // Two quick taps on the picture bring the zoom overlay back.
        touch(a, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void saveWritesThePictureAndResultShowsIt() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        click(a, R.id.BtnSave);
        // The saved copy goes to Pictures/Object Remover under the source file name, at the full
        // 1200x800 size.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Object Remover/photo.jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(1200, bounds.outWidth);
        assertEquals(800, bounds.outHeight);
        assertEquals("Image Saved...", ShadowToast.getTextOfLatestToast());

        Intent result = started();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(saved.getPath(), result.getStringExtra("PATH"));
        ImageView image = Robolectric.buildActivity(ResultActivity.class, result).setup().get().findViewById(R.id.result_image);
        // ResultActivity loads the picture from PATH asynchronously, so the test waits for its
        // drawable.
        TestSupport.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void leavingAsksToExitWaitsForProcessingAndOffersToSave() throws Exception {
        MainActivity busy = open(Uri.fromFile(picture("photo.jpg", 1200, 800)));
        busy.onBackPressed();
        // Back during loading only shows the processing toast and does not finish.
        assertEquals(text(R.string.text_processing_image), ShadowToast.getTextOfLatestToast());
        assertFalse(busy.isFinishing());
        ready(busy);
        click(busy, R.id.BtnOpenPicture);
        AlertDialog exit = shownDialog();
        assertEquals("Are you sure you want to Exit?", message(exit));
        press(exit, DialogInterface.BUTTON_POSITIVE);
        // With no edits, leaving asks only to exit, and confirming finishes the activity.
        assertTrue(busy.isFinishing());

        MainActivity discard = load(picture("photo.jpg", 1200, 800));
        click(discard, R.id.modeObjectRemoval);
        stroke(discard);
        discard.onBackPressed();
        AlertDialog prompt = shownDialog();
        assertEquals(text(R.string.text_would_you_like_to_save), message(prompt));
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(discard.isFinishing());
        // After an edit, back asks whether to save; declining finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(discard).getResultCode());

        MainActivity keep = load(picture("photo.jpg", 1200, 800));
        click(keep, R.id.modeObjectRemoval);
        stroke(keep);
        keep.onBackPressed();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Saving from the prompt opens ResultActivity, and after that a second back finishes with
        // no prompt.
        assertEquals(ResultActivity.class.getName(), started().getComponent().getClassName());
        keep.onBackPressed();
        assertTrue(keep.isFinishing());

        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.fromFile(picture("photo.jpg", 1200, 800)))).setup();
        MainActivity turned = ready(destroyed.get());
        Configuration landscape = new Configuration(turned.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        destroyed.configurationChange(landscape);
        // A rotation leaves the same instance in place, so the activity handles the change without
        // being recreated.
        assertSame(turned, destroyed.get());
        turned.finish();
        destroyed.pause().stop().destroy();
        // Destroying the activity clears its poll timer.
        assertNull(destroyed.get().pollTimer);
    }

    @Test
    public void saveSizeDialogSavesUnderTimestampOrShares() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        // The first list item in dialog 506 saves into the save directory under a name made of
        // digits plus .jpg, the only file there.
        a.showDialog(506);
        pick(0);
        frame(a);
        TestSupport.waitFor(() -> text(R.string.text_save_file_successfully).equals(ShadowToast.getTextOfLatestToast()));
        String[] saved = AppUtils.getSaveDirectory().list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("\\d+\\.jpg"));

        // Items 1 and 2 both share: a chooser wrapping an ACTION_SEND of share_t.jpg from the
        // share directory as image/jpeg.
        for (int item = 1; item <= 2; item++) {
            a.showDialog(506);
            pick(item);
            frame(a);
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals(Uri.fromFile(new File(AppUtils.getShareDirectory(), "share_t.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void overwriteResolutionUnsavedErrorAndEmailDialogs() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1300, 800));
        long now = System.currentTimeMillis() / 1000;
        // Makes an empty file for each second of the next minute, so whatever timestamp name the
        // save picks already exists.
        for (long second = now; second < now + 60; second++) {
            assertTrue(new File(AppUtils.getSaveDirectory(), second + ".jpg").createNewFile());
        }
        a.showDialog(506);
        pick(0);
        AlertDialog overwrite = shownDialog();
        assertEquals(text(R.string.text_warning_file_exist), message(overwrite));
        // Declining the overwrite warning writes nothing, so every file in the folder is still 0
        // bytes.
        press(overwrite, DialogInterface.BUTTON_NEGATIVE);
        frame(a);
        for (String name : AppUtils.getSaveDirectory().list()) {
            assertEquals(0, new File(AppUtils.getSaveDirectory(), name).length());
        }
        a.showDialog(506);
        pick(0);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        frame(a);
        TestSupport.waitFor(() -> text(R.string.text_save_file_successfully).equals(ShadowToast.getTextOfLatestToast()));

        a.showDialog(501);
        AlertDialog resolution = shownDialog();
        assertEquals(2, resolution.getListView().getCount());
        // With a 1300x800 picture the resolution dialog lists exactly two sizes: the original, and
        // Low at half size, 650x400. Picking Low makes the engine picture 650 wide.
        assertEquals("Original (1300x800)", resolution.getListView().getItemAtPosition(0));
        assertEquals("Low (650x400)", resolution.getListView().getItemAtPosition(1));
        pick(1);
        frame(a);
        assertEquals(650, engine("pictureWidth"));

        a.showDialog(602);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming dialog 602 opens ResultActivity.
        assertEquals(ResultActivity.class.getName(), started().getComponent().getClassName());

        a.showDialog(504);
        AlertDialog error = shownDialog();
        assertEquals(text(R.string.text_error_cant_save), message(error));
        press(error, DialogInterface.BUTTON_POSITIVE);
        // The cannot-save error dialog is only closed by its positive button.
        assertFalse(error.isShowing());

        a.showDialog(606);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming dialog 606 starts a chooser around a plain-text email Intent addressed to the
        // support address.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", email.getType());
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
