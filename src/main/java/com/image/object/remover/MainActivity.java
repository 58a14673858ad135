/*
 * Hosts an OpenGL retouching screen. It decodes the picked image, lets the user choose tools from
 * tinted toolbar buttons, and hands touches and commands to the native TouchRetouchLib. The UI
 * thread and the GL render thread share work through synchronized queues. Touches, bitmaps, paths
 * and actions flow to SplitRenderer.onDrawFrame, which drains them each frame. Saved and purchase
 * notices flow back to UpdateLoop, which a Timer posts to the UI thread every 200 ms. showProgress
 * sets processing and disables the toolbar; the renderer clears it through onProcessingDone, and
 * the next UpdateLoop tick restores the toolbar.
 */
package com.image.object.remover;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.advasoft.touchretouch.TouchRetouchLib;

import app.ads.AdManager;
import app.lib.core.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Activity and listener for toolbar clicks, GL-view touches and the brush seek bar. Much of the
 * image state is static, so the static nested SplitRenderer reads imageWidth, imageHeight, scale
 * and orientation directly rather than through its activity reference.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared decode options. processImagePath fills the bounds with a bounds-only decode. The same
     * object's inSampleSize is doubled by decodeBitmap on each out-of-memory retry and multiplied
     * again by loadWithSampleSize, so for one image the sample size builds up across those calls.
     */
    public static BitmapFactory.Options decodeOptions;
    /**
     * Image rotation in degrees from the picker, or 0 when none is given. getRotationSteps turns
     * it into quarter turns, and an odd count means width and height swap for the upright size;
     * for example, 270 gives 3 steps, which is odd.
     */
    public static int orientation;
    /**
     * Path of the file being edited; loadWithSampleSize queues it again or decodes from it again.
     */
    public static String imagePath;
    /**
     * Downscale divisor for the JPEG path, set to 1, 2, 4 or 8. processSplitImage divides the
     * stored dimensions by it, rounding up, before the native split reads the file.
     */
    public static int scale;
    /**
     * LOAD_JPEG or LOAD_BITMAP, chosen from the MIME type; it decides whether loadWithSampleSize
     * queues a path or a decoded bitmap.
     */
    public static int loadMode;
    /**
     * Tile grid counts, computed by uploadTiles on the bitmap path.
     */
    public static int tileRows;
    public static int tileColumns;
    private static int screenWidth;
    private static String logTag = "MyTouchView";
    /**
     * Set once a load has been queued; onBackPressed clears it when the activity is leaving.
     */
    static boolean imageLoaded;
    /**
     * Current image size in the file's stored orientation, not the upright one. The renderer
     * overwrites it with the scaled or uploaded size, and the save code swaps it for odd quarter
     * turns.
     */
    static int imageHeight;
    static int imageWidth;
    private static int screenHeight;
    /**
     * A single 512 by 512 ARGB tile buffer, reused for every tile upload. Its size must match the
     * tile size that uploadBitmap passes to uploadTiles.
     */
    public static IntBuffer pixelBuffer;
    /**
     * Records which menu tag (PANEL_REMOVER_MENU, PANEL_ERASER_MENU or PANEL_CLONE_MENU) last
     * opened a panel. A second tap closes the panel only when the same tag opened it.
     */
    private static int activePanel;
    /**
     * Zoom value that UpdateLoop last drew; the badge is redrawn only when the native zoom differs
     * from it.
     */
    public static float zoomLevel;
    /**
     * Time of the previous frame. initControls seeds it and stepEngine advances it.
     */
    private static long lastFrameTime;
    /**
     * Time of the previous pointer release; onTouch shows the zoom badge when two releases come
     * within 500 ms of each other.
     */
    private static long lastTouchTime;
    /**
     * Slide animation for the zoom panel. hidePanelsAnimated builds a new one on each call, on
     * devices without multitouch.
     */
    private TranslateAnimation panelSlideAnimation;
    /**
     * Work for the render thread. The UI thread fills it and SplitRenderer.onDrawFrame drains it
     * each frame; all access goes through the synchronized queue and poll methods.
     */
    private Queue<PendingAction> pendingActions;
    /**
     * Notices from the render thread to UpdateLoop: one entry per finished SAVE action, and one
     * per Go that the native side refused.
     */
    private Queue<Integer> savedNotices;
    private Queue<Integer> purchaseNotices;
    /**
     * Image sources for the render thread: paths for the native JPEG split, and decoded bitmaps
     * for tile upload.
     */
    private Queue<String> pendingPaths;
    private Queue<Bitmap> pendingBitmaps;
    /**
     * Pointer snapshots from onTouch; dispatchTouches thins them and passes them to the native
     * side.
     */
    private Queue<TouchEvent> pendingTouchEvents;
    /**
     * Continuously rendering GL view; its touches go to onTouch.
     */
    GLSurfaceView glView;
    /**
     * Decoded image for the LOAD_BITMAP path. uploadBitmap recycles it after upload, and
     * loadWithSampleSize recycles it before decoding again.
     */
    Bitmap sourceBitmap;
    private BitmapFactory.Options thumbOptions;
    /**
     * File name the SAVE action writes under in the save directory. processImagePath sets it to
     * the source name and saveWithTimestamp replaces it with a timestamp name.
     */
    private String fileName;
    private ExifInterface exif;
    private String apkPath;
    /**
     * Taken from the package manager's multitouch feature. Without multitouch, the zoom panel with
     * plus and minus buttons is shown and slides along with the toolbars.
     */
    private boolean hasMultitouch;
    /**
     * True from showProgress until the render thread calls onProcessingDone. While it is set,
     * onTouch drops touches, onBackPressed only shows a toast, and UpdateLoop does nothing.
     */
    private boolean processing;
    /**
     * Set together with processing. It tells UpdateLoop that the toolbar and progress bar still
     * have to be restored once processing has cleared.
     */
    private boolean progressPending;
    /**
     * Decides the result that MainExitListener finishes with: 1 while set, else 0.
     */
    boolean renderPaused;
    /**
     * Ids of the selected clone-mode and flip-mode buttons. selectCloneMode and selectFlipMode
     * send the native side each id's offset from BtnCloneMode1 or BtnFlipMode1.
     */
    private int cloneModeId;
    private int flipModeId;
    private boolean resizeNeeded;
    /**
     * Timer that posts UpdateLoop. stopPolling cancels and drops it, because a cancelled
     * java.util.Timer refuses new tasks.
     */
    public Timer pollTimer;
    FrameLayout adContainer;
    /**
     * Last path segment of the loaded image; saveToGallery saves under this name.
     */
    String imageFileName;
    /**
     * A single UpdateLoop instance, so its lastPanelsVisible survives from one tick to the next.
     */
    private Runnable updateLoop = new UpdateLoop();
    private boolean cloneAnimationPending = false;
    /**
     * Set by decodeBitmap after an out-of-memory retry and reset for each new image. It removes
     * the original size from the resolution list and changes how that list starts.
     */
    boolean lowMemory = false;
    /**
     * Set by the renderer once an image is on the GPU. Until then, UpdateLoop does not query zoom,
     * undo, redo or panel state.
     */
    protected boolean textureReady = false;
    /**
     * Forced to false in onStart. When true, each touch-down sets the native brush size to 140,
     * and onStart hides the seek bar.
     */
    private boolean singleTouchMode = false;
    /**
     * Pointer count of the previous event, so the zoom badge reacts only when the count changes.
     */
    private int lastPointerCount = 0;
    /**
     * View id of the tool last chosen; it is -1 until initControls sets BtnMove. restoreLastTool,
     * hidePanelsAnimated and the seek bar callbacks read it.
     */
    private int lastTool = -1;
    /**
     * Stops startPolling from scheduling a second task on the same timer.
     */
    private boolean timerRunning = false;
    protected boolean resolutionsDisplayed = false;
    private boolean zoomLayerVisible = false;
    /**
     * Ad helper. onCreate shows a banner through it, and countActionForAd offers an interstitial
     * through it.
     */
    AdManager adManager = AdManager.getInstance();
    /**
     * Undo and redo presses since the last interstitial check.
     */
    int adActionCounter = 0;

    /**
     * Values for loadMode.
     */
    private static final int LOAD_JPEG = 401;
    private static final int LOAD_BITMAP = 402;

    /**
     * Ids for the managed dialogs that onCreateDialog builds.
     */
    private static final int DIALOG_RESOLUTION = 501;
    private static final int DIALOG_RECEIVE_BITMAP = 504;
    private static final int DIALOG_OVERWRITE_FILE = 505;
    private static final int DIALOG_SAVE_SIZE = 506;
    private static final int DIALOG_UNSAVED_CHANGES = 602;
    private static final int DIALOG_CONFIRM_SAVE = 603;
    private static final int DIALOG_FULL_VERSION = 605;
    private static final int DIALOG_SEND_EMAIL = 606;

    /**
     * Values 1 to 3 only tag activePanel. Values 300 to 302 are the ids that getPanelView maps to
     * views.
     */
    private static final int PANEL_REMOVER_MENU = 1;
    private static final int PANEL_ERASER_MENU = 2;
    private static final int PANEL_CLONE_MENU = 3;
    private static final int PANEL_ADDED = 302;
    private static final int PANEL_CLONE_BRUSH_MENU = 300;
    private static final int PANEL_CLONE_HARDNESS = 301;

    /**
     * Quarter turns for a rotation in degrees; for example, 180 gives 2. Callers take the result
     * mod 2 to decide whether width and height swap.
     */
    public static int getRotationSteps(int orientation) {
        return orientation / 90;
    }

    /**
     * Height of the bottom toolbar plus the added panel above it; onTouch uses it to find the
     * screen row where the panels begin.
     */
    private int getBottomPanelsHeight() {
        return findViewById(R.id.bottomPanel).getHeight() + findViewById(R.id.addedPanel).getHeight();
    }

    /**
     * One pointer of one MotionEvent, queued from the UI thread for dispatchTouches. The action
     * field holds the whole event's raw getAction value, which is the same for every pointer of
     * that event.
     */
    private class TouchEvent {
        public int pointerId;
        public int action;
        int touchX;
        int touchY;

        TouchEvent(int pointerId, int action, int touchX, int touchY) {
            this.pointerId = pointerId;
            this.action = action;
            this.touchX = touchX;
            this.touchY = touchY;
        }
    }

    /**
     * Integer division that rounds up for positive values. For example, 3001 and 2 give 1501,
     * where plain division gives 1500.
     */
    public static int divideRoundUp(int a, int b) {
        return (a + b - 1) / b;
    }

    /**
     * Builds the choices for the resolution dialog in upright size, with width and height swapped
     * for 90 and 270 degrees. One slot is reserved for the original and for each halving whose
     * rounded-up longest side stays at 640 or more (two halvings after an out-of-memory decode,
     * three otherwise), with a minimum of one. Example: a longest side of 3000 without
     * lowMemory gives three entries: the original, 1500 labelled medium, and 750 labelled low. 375
     * is under 640 and is not offered.
     */
    private CharSequence[] buildResolutionOptions() {
        // Longest stored side. The 640 thresholds test this value, while the labels show the
        // upright width and height.
        int maxDimension = imageWidth > imageHeight ? imageWidth : imageHeight;
        // An odd quarter-turn count means the upright picture is the stored one turned sideways,
        // so width and height trade places in the labels.
        int uprightSteps = getRotationSteps(orientation) % 2;
        int uprightWidth = uprightSteps == 1 ? imageHeight : imageWidth;
        int uprightHeight = uprightSteps == 1 ? imageWidth : imageHeight;
        AppUtils.log("Wipeout", "bigSide = " + maxDimension);
        AppUtils.log("Wipeout", "m_cur_image_width = " + imageWidth + " m_cur_image_height = " + imageHeight);

        // Counts the entries the list will hold. The fourth test counts only when the original is
        // included, because under low memory the list starts at the current size instead.
        int proposalCount = 0;
        if(maxDimension >= 640) proposalCount++;
        if(divideRoundUp(maxDimension, 2) >= 640) proposalCount++;
        if(divideRoundUp(maxDimension, 4) >= 640) proposalCount++;
        if(!lowMemory && divideRoundUp(maxDimension, 8) >= 640) proposalCount++;
        // A picture whose longest side is under 640 still gets one slot.
        if(proposalCount == 0) proposalCount++;
        AppUtils.log("Wipeout", "number of proposals = " + proposalCount);
        CharSequence[] proposalVariables = new CharSequence[proposalCount];

        // In the normal case, slot 0 is the original and the next slot starts at half size. Under
        // low memory there is no original entry, so the first slot is the current size itself, at
        // divisor 1.
        int listIndex = 1;
        int divisor = 2;
        if(!lowMemory) {
            proposalVariables[0] = getString(R.string.quality_original) + " (" + uprightWidth + "x" + uprightHeight + ")";
        } else {
            divisor = 1;
            listIndex = 0;
        }

        // Fills the second normal entry, or the first low-memory entry. The low-memory entry is
        // labelled highest whatever its size: with a longest side of 3000 the list reads highest
        // (3000), medium (1500) and low (750).
        if(divideRoundUp(maxDimension, divisor) >= 640) {
            if(lowMemory) {
                proposalVariables[listIndex] = getString(R.string.quality_highest) + " (" + divideRoundUp(uprightWidth, divisor) + "x" + divideRoundUp(uprightHeight, divisor) + ")";
            } else {
                proposalVariables[listIndex] = getQualityLabel(divideRoundUp(maxDimension, divisor)) + " (" + divideRoundUp(uprightWidth, divisor) + "x" + divideRoundUp(uprightHeight, divisor) + ")";
            }
            listIndex++;
            divisor *= 2;
        }

        // Each later block tries the next halving and fills a slot only when that size is still
        // 640 or more.
        if(divideRoundUp(maxDimension, divisor) >= 640) {
            proposalVariables[listIndex] = getQualityLabel(divideRoundUp(maxDimension, divisor)) + " (" + divideRoundUp(uprightWidth, divisor) + "x" + divideRoundUp(uprightHeight, divisor) + ")";
            listIndex++;
            divisor *= 2;
        }

        if(divideRoundUp(maxDimension, divisor) >= 640) {
            proposalVariables[listIndex] = getQualityLabel(divideRoundUp(maxDimension, divisor)) + " (" + divideRoundUp(uprightWidth, divisor) + "x" + divideRoundUp(uprightHeight, divisor) + ")";
        }
        // Entries run from the largest size to the smallest.
        return proposalVariables;
    }

    /**
     * Maps a longest side to a quality word: 5120 and up gives highest, 2560 high, 1280 medium and
     * 640 low. For example, 1500 gives medium. Below 640 it returns null, which callers avoid by
     * testing 640 first.
     */
    private String getQualityLabel(int maxSide) {
        if(maxSide >= 5120) {
            return getString(R.string.quality_highest);
        } else if(maxSide >= 2560) {
            return getString(R.string.quality_high);
        } else if(maxSide >= 1280) {
            return getString(R.string.quality_medium);
        } else if(maxSide >= 640) {
            return getString(R.string.quality_low);
        }
        return null;
    }

    /**
     * Raw seek bar progress. Unlike onProgressChanged, it adds no offset and applies no cap, so
     * tool selection sends the progress as it is.
     */
    private int getBrushSize()
    {
        SeekBar brushSizeBar = findViewById(R.id.seekBar);
        return brushSizeBar.getProgress();
    }

    /**
     * Blocks the toolbar while work runs on the render thread. showProgress calls it, and
     * UpdateLoop calls enableToolButtons once processing has cleared.
     */
    private void disableToolButtons() {
        disableLayout(R.id.BtnOpenPicture);
        disableLayout(R.id.BtnUndo);
        disableLayout(R.id.BtnRedo);
        disableLayout(R.id.BtnLasso);
        disableLayout(R.id.BtnBrush);
        disableLayout(R.id.BtnQuickBrush);
        disableLayout(R.id.BtnMove);
        disableLayout(R.id.BtnErase);
        disableLayout(R.id.BtnGo);
        disableLayout(R.id.BtnClone);
        disableLayout(R.id.BtnSave);
        disableImageView(R.id.BtnClearAll);
        disableLayout(R.id.BtnCloneTarget);
        disableLayout(R.id.BtnCloneMode);
        disableLayout(R.id.BtnCloneFlip);
        disableImageView(R.id.BtnCloneMode1);
        disableImageView(R.id.BtnCloneMode2);
        disableImageView(R.id.BtnCloneMode3);
        disableImageView(R.id.BtnCloneMode4);
        disableImageView(R.id.BtnCloneMode5);
        disableImageView(R.id.BtnFlipMode1);
        disableImageView(R.id.BtnFlipMode2);
        disableImageView(R.id.BtnFlipMode3);
        disableImageView(R.id.BtnFlipMode4);
    }

    /**
     * Undo and redo are enabled here whatever the history. Later in the same UpdateLoop run,
     * setUndoRedoEnabled sets them from the native undo and redo state.
     */
    private void enableToolButtons() {
        enableLayout(R.id.BtnOpenPicture);
        enableLayout(R.id.BtnUndo);
        enableLayout(R.id.BtnRedo);
        enableLayout(R.id.BtnLasso);
        enableLayout(R.id.BtnBrush);
        enableLayout(R.id.BtnQuickBrush);
        enableLayout(R.id.BtnMove);
        enableLayout(R.id.BtnErase);
        enableLayout(R.id.BtnGo);
        enableLayout(R.id.BtnClone);
        enableLayout(R.id.BtnSave);
        enableImageView(R.id.BtnClearAll);
        enableLayout(R.id.BtnCloneTarget);
        enableLayout(R.id.BtnCloneMode);
        enableLayout(R.id.BtnCloneFlip);
        enableLayout(R.id.cloneModel1);
        enableLayout(R.id.cloneModel2);
        enableLayout(R.id.cloneModel3);
        enableLayout(R.id.cloneModel4);
        enableLayout(R.id.cloneModel5);
        enableLayout(R.id.flipModel1);
        enableLayout(R.id.flipModel2);
        enableLayout(R.id.flipModel3);
        enableLayout(R.id.flipModel4);
    }

    /**
     * Hides Clear All and the three clone buttons; used when the added panel serves a non-clone
     * menu.
     */
    private void hideCloneButtons() {
        findViewById(R.id.BtnClearAll).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneTarget).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneMode).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneFlip).setVisibility(View.GONE);
    }

    /**
     * Managed dialog: the platform calls onCreateDialog once per id and then reuses the result.
     * The option list therefore reflects the image size and lowMemory at the time it is first
     * shown.
     */
    private Dialog createResolutionDialog()
    {
        AppUtils.log("Wipeout", "InitChoseResolutionDialog");
        TextView title = new TextView(this);
        title.setText(getString(R.string.select_resolution_dialog));
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);

        CharSequence[] proposalVariables = buildResolutionOptions();
        builder.setItems(proposalVariables, new MainSampleSizeListener(this));

        return builder.create();
    }

    /**
     * Pushes two preferences to the native side. onSurfaceCreated calls it, so they are applied
     * again whenever GL resources are rebuilt. Hint list values "1" to "4" map to modes 0 to 3;
     * any other value leaves the mode unchanged and is only logged.
     */
    private void applyHintPreference() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The retouch animation defaults to on when the preference has never been set.
        boolean showAnimation = pref.getBoolean("pref_check_show_animation", true);
        TouchRetouchLib.SetRetouchAnimation(showAnimation);

        String hintMode = pref.getString("pref_list_show_hint", "1");
        if(hintMode.equals("1")) {
            TouchRetouchLib.SetFingerMoveHintMode(0);
            AppUtils.log("Wipeout", "Auto set");
        } else if(hintMode.equals("2")) {
            TouchRetouchLib.SetFingerMoveHintMode(1);
            AppUtils.log("Wipeout", "Top Left");
        } else if(hintMode.equals("3")) {
            TouchRetouchLib.SetFingerMoveHintMode(2);
            AppUtils.log("Wipeout", "Top Right");
        } else if(hintMode.equals("4")) {
            TouchRetouchLib.SetFingerMoveHintMode(3);
            AppUtils.log("Wipeout", "Off is set");
        } else {
            AppUtils.log("Wipeout", "The value is not allowed!!!!!!!!!!");
        }
    }

    /**
     * UpdateLoop shows this dialog when a queued Go came back refused. OK goes to MainBuyListener
     * and Cancel goes to MainCloseListener.
     */
    private Dialog createFullVersionDialog() {

        TextView title = new TextView(this);
        title.setText(getString(R.string.text_not_full_version));
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);
        builder.setMessage(getString(R.string.text_buy_full_version));
        builder.setPositiveButton(getString(R.string.text_btn_ok), new MainBuyListener(this));
        builder.setNegativeButton(getString(R.string.text_btn_cancel), new MainCloseListener(this));
        return builder.create();
    }

    /**
     * Writes the current native image at upright size to a fixed file in the share directory,
     * replacing any earlier one. For example, a 4000x3000 stored image at orientation 90 is
     * written as 3000x4000. It is static because SplitRenderer.shareImage calls it on the render
     * thread.
     */
    protected static File createShareFile() {

        File sharePic = new File(AppUtils.getShareDirectory(), "share_t.jpg");
        AppUtils.log("Wipeout", "Saving to folder " + sharePic.getAbsolutePath());

        int uprightSteps = getRotationSteps(orientation) % 2;
        int uprightWidth = uprightSteps == 1 ? imageHeight : imageWidth;
        int uprightHeight = uprightSteps == 1 ? imageWidth : imageHeight;
        TouchRetouchLib.SaveImage(sharePic.getAbsolutePath(), uprightWidth, uprightHeight);
        return sharePic;
    }


    /**
     * Selects the eraser, native tool code 2. The preference is written first, so onTouch and
     * Settings see the eraser on the very next event.
     */
    private void selectEraseTool() {
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_REMOVAL_ERASER");
        editor.apply();

        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        // The preview layout is set to GONE. showBrushSizeLayout at the end acts only on
        // INVISIBLE, so it leaves the preview hidden.
        findViewById(R.id.BrushSizeLayout).setVisibility(View.GONE);

        // The eraser icon and label take the accent color and the other listed icons and labels
        // turn white. The quick brush icon is not in this list.
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,SelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(SelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        // Recorded so that restoreLastTool can send the eraser again after the GL surface is
        // recreated.
        lastTool = R.id.BtnErase;
        TouchRetouchLib.SetEditTool(2, this.getBrushSize());
        showBrushSizeLayout();
    }

    /**
     * Must run before the matching queueAction. If the renderer finished first, setting processing
     * to true here would overwrite its onProcessingDone, and the toolbar would stay disabled.
     */
    final void showProgress() {

        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        processing = true;
        progressPending = true;
        disableToolButtons();
    }

    /**
     * Sends the remembered tool again with the current seek bar progress; onSurfaceCreated calls
     * it after initResources. BtnMove and any other id without a case send nothing.
     */
    public void restoreLastTool() {
        AppUtils.log("Wipeout", "SetLastEditedTool");
        AppUtils.log("Wipeout", "lastSelectedTool = " + lastTool);
        switch(lastTool) {
            case R.id.BtnBrush:
                TouchRetouchLib.SetEditTool(1, ((SeekBar)findViewById(R.id.seekBar)).getProgress());
                break;
            case R.id.BtnClone:
                TouchRetouchLib.SetEditTool(5, ((SeekBar)findViewById(R.id.seekBar)).getProgress());
                TouchRetouchLib.SetCloneStampType(cloneModeId, flipModeId);
                break;
            case R.id.BtnErase:
                TouchRetouchLib.SetEditTool(2, ((SeekBar)findViewById(R.id.seekBar)).getProgress());
                break;
            case R.id.BtnLasso:
                TouchRetouchLib.SetEditTool(0, ((SeekBar)findViewById(R.id.seekBar)).getProgress());
                break;
            case R.id.BtnQuickBrush:
                TouchRetouchLib.SetEditTool(1, ((SeekBar)findViewById(R.id.seekBar)).getProgress());
                break;
            default:
                break;
        }
    }

    /**
     * JPEG branch of processImagePath, run once the bounds are known. Both paths queue the file at
     * scale 1. The default path goes through loadWithSampleSize(0), which also calls showProgress
     * again and sets imageLoaded; the always-max-resolution path queues directly.
     */
    private void initImageScale() {

        imageWidth = decodeOptions.outWidth;
        imageHeight = decodeOptions.outHeight;
        AppUtils.log("Wipeout", "bm width = " + decodeOptions.outWidth + ", bm height = " + decodeOptions.outHeight +
                " m_opt.outMimeType = " + decodeOptions.outMimeType);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean alwaysMaxRes = pref.getBoolean("pref_check_always_max_res", false);
        AppUtils.log("Wipeout", "alwaysMaxRes = " + alwaysMaxRes);
        if(alwaysMaxRes) {
            scale = 1;
            queuePath(imagePath);
            return;
        }
        resizeNeeded = false;
        loadWithSampleSize(0);
        imageLoaded = true;
    }

    /**
     * Called on the render thread when a queued job ends; UpdateLoop sees the cleared flag on its
     * next tick.
     */
    public void onProcessingDone() {
        processing = false;
    }

    /**
     * Gives the native side a directory for undo data; initControls calls it right after
     * TouchRetouchLib.init.
     */
    private void initUndoPath() {
        String undoPath = AppUtils.getUndoDirectory().getAbsolutePath();
        TouchRetouchLib.setUndoPath(undoPath);
    }

    private void showClearAllButton() {
        findViewById(R.id.BtnClearAll).setVisibility(View.VISIBLE);
    }

    /**
     * Decodes with the given options. On OutOfMemoryError it doubles inSampleSize, sets lowMemory
     * and tries again, for example at 1, then 2, then 4. The options are changed in place, so
     * decodeOptions keeps the final sample size. A file BitmapFactory cannot decode yields null.
     */
    private Bitmap decodeBitmap(String path, BitmapFactory.Options o) {
        AppUtils.log("Wipeout", "trying to decode bitmap file " + o.inSampleSize);
        try {
            return BitmapFactory.decodeFile(path, o);
        } catch(OutOfMemoryError err) {
            AppUtils.log("Wipeout", "Out of memory error :(");
            o.inSampleSize *= 2;
            lowMemory = true;
            AppUtils.log("Wipeout", "Set it twice less with opt.inSampleSize " + o.inSampleSize);
            return decodeBitmap(path, o);
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be opened or its EXIF data cannot be
     * read.
     */
    private ExifInterface readExif(String path) {
        try {
            return new ExifInterface(path);
        } catch (Exception err) {
            AppUtils.log("Wipeout", "exif exception");
            return null;
        }
    }

    /**
     * UI-thread half of the polling loop, posted by PollTimerTask every 200 ms. While processing
     * is set the whole body is skipped, so queued notices wait until the render thread has
     * finished.
     */
    class UpdateLoop implements Runnable {
        /**
         * Native panel state from the previous tick, starting at 0. The first tick that reports
         * panels visible therefore triggers a show animation.
         */
        private int lastPanelsVisible;

        @Override
        public void run()  {
            if (!processing) {
                if(textureReady) {
                    float newZoom = TouchRetouchLib.GetZoom();
                    if (zoomLevel != newZoom) {
                        zoomLevel = newZoom;
                        drawZoomValue(newZoom);
                    }
                }
                // Runs once per showProgress: it re-enables the toolbar, hides the spinner and
                // then clears progressPending.
                if(!processing && progressPending) {
                    enableToolButtons();
                    findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
                    progressPending = false;
                }

                if(textureReady) {
                    // Comes after enableToolButtons, so the native undo and redo state overrides
                    // the blanket enable in the same run.
                    setUndoRedoEnabled(TouchRetouchLib.getUndoState() != 0, TouchRetouchLib.getRedoState() != 0);
                }
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                // Auto-hiding toolbars defaults to on. When it is off, native panel changes are
                // ignored.
                boolean hideToolbars = pref.getBoolean("pref_check_hide_toolbars", true);
                if(textureReady && hideToolbars) {
                    int panelsVisible = TouchRetouchLib.getPanelsVisible();
                    // Animates only on a change, so a steady state does not restart the slide
                    // every 200 ms.
                    if(panelsVisible != lastPanelsVisible) {
                        hidePanelsAnimated(panelsVisible != 0);
                    }
                    lastPanelsVisible = panelsVisible;
                }
                // Drains every queued notice and shows one toast per finished save; the Integer
                // value itself is not read.
                for(Integer code = pollSavedNotice(); code != null; code = pollSavedNotice()) {
                    showSaveSuccess();
                }
                // Each refused Go queued one notice; showDialog brings up the same managed dialog
                // for each of them.
                for(Integer code2 = pollPurchaseNotice(); code2 != null; code2 = pollPurchaseNotice()) {
                    showDialog(DIALOG_FULL_VERSION);
                }
            }
        }
    }

    /**
     * Entry point for the image to edit. A URI that maps to a file path is checked with a
     * bounds-only decode. A URI without a path is read through the media store and written as a
     * quality-100 JPEG in the share directory, and that copy is loaded with orientation 0. Polling
     * starts only after a load has begun.
     */
    public void handlePickedUri(Uri pickedUri) {
        AppUtils.log("Wipeout", "Activity.RESULT_OK");
        AppUtils.log("Wipeout", "uri = " + pickedUri.toString());

        // An empty URI shows an error toast and loads nothing; the activity stays open.
        if(pickedUri.equals(Uri.EMPTY)) {
            Toast.makeText(getApplicationContext(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
        } else {
            // The orientation is read before the path, but only the file-path branch passes it on.
            String orient = AppUtils.getOrientation(pickedUri, this);
            AppUtils.log("Wipeout", "Got the orientation");
            String filePath = AppUtils.getRealPath(pickedUri, this);
            AppUtils.log("Wipeout", "Got the path!!! = " + filePath);

            // Without a file path, the bitmap is fetched through the content resolver and copied
            // to a file, because processImagePath works from a path.
            if(filePath == null) {
                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedUri);
                    if(bmp == null) {
                        AppUtils.log("Wipeout", "bmp = null");
                        Toast.makeText(getApplicationContext(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        AppUtils.log("Wipeout", "bmp w = " + bmp.getWidth() + ", h = " + bmp.getHeight());
                        // The copy goes to the same fixed share file that createShareFile writes,
                        // and saveToGallery later names its output after this copy.
                        String thumbnailPath = AppUtils.getShareDirectory() + File.separator + "share_t.jpg";
                        FileOutputStream thumbnailStream = new FileOutputStream(thumbnailPath);
                        boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailStream);
                        thumbnailStream.close();
                        // A failed compress is only logged. The copy still goes to
                        // processImagePath, which finishes the activity if no MIME type can be
                        // read from it.
                        if(!saved) {
                            AppUtils.log("Wipeout", "haven't saved");
                        }
                        processImagePath(thumbnailPath, null);
                        startPolling();
                    }
                } catch(FileNotFoundException err) {
                    AppUtils.log("Wipeout", "FileNotFoundException");
                    err.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                } catch(IOException err) {
                    AppUtils.log("Wipeout", "IOException");
                    err.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opt.inSampleSize = 1;
                // Bounds-only decode: no pixels are allocated, and outMimeType stays null when the
                // file is not a decodable image.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);

                if(opt.outMimeType == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                } else {
                    processImagePath(filePath, orient);
                    startPolling();
                }
            }
        }
    }

    /**
     * Schedules PollTimerTask to run at once and then every 200 ms. timerRunning stops a second
     * call from adding another task.
     */
    public void startPolling() {
        if(!timerRunning) {
            if(null == pollTimer) {
                pollTimer = new Timer();
            }
            pollTimer.schedule(new PollTimerTask(), 0, 200);
            timerRunning = true;
        }
    }

    /**
     * Cancels, purges and drops the timer, so a later startPolling builds a fresh one.
     */
    public void stopPolling() {
        if(timerRunning) {
            if(pollTimer != null) {
                pollTimer.cancel();
                pollTimer.purge();
                pollTimer = null;
                timerRunning = false;
            }
        }
    }

    public void showSaveSuccess() {
        Toast.makeText(this, getString(R.string.text_save_file_successfully), Toast.LENGTH_LONG).show();
    }

    /**
     * Loads a new image from a path. It switches to the move tool, shows progress, records the
     * path, name and orientation, and reads the bounds; an unreadable file finishes the activity
     * with RESULT_CANCELED. JPEGs continue in initImageScale and are split natively from the path.
     * Other formats are decoded in full here and queued as a bitmap.
     */
    private void processImagePath(String path, String orientation) {

        // Text after the last slash; for example, /a/b/photo.jpg gives photo.jpg.
        imageFileName = path.substring(path.lastIndexOf("/") + 1);
        selectMoveTool(false);
        exif = readExif(path);
        showProgress();
        AppUtils.log("Wipeout", "ProcessImagePath");
        imagePath = path;
        if(orientation != null) {
            AppUtils.log("Wipeout", "orient not null!!!");
            // The parameter shadows the static field, so the static is named explicitly. The
            // string must be a whole number of degrees, or parseInt throws.
            MainActivity.orientation = Integer.parseInt(orientation);
        } else {
            AppUtils.log("Wipeout", "orient is null!!!");
            MainActivity.orientation = 0;
        }

        fileName = new File(path).getName();
        logMemoryInfo();

        if(decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
        }
        // The options are reset for each image, so a sample size from an earlier out-of-memory
        // retry does not carry over.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inSampleSize = 1;
        lowMemory = false;

        AppUtils.log("Wipeout", "init config values");
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth,
        // outHeight and outMimeType.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeOptions);

        AppUtils.log("Wipeout", "mime type = " + decodeOptions.outMimeType);
        if(decodeOptions.outMimeType == null) {
            Toast.makeText(this, getString(R.string.text_error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        } else if(decodeOptions.outMimeType.equalsIgnoreCase("image/jpeg")) {
            AppUtils.log("Wipeout", "Processing jpeg image!");
            loadMode = LOAD_JPEG;
            initImageScale();
        } else {
            loadMode = LOAD_BITMAP;
            // Full decode. If decodeBitmap had to retry at a larger sample size, outWidth and
            // outHeight report the reduced size.
            decodeOptions.inJustDecodeBounds = false;
            sourceBitmap = decodeBitmap(imagePath, decodeOptions);
            AppUtils.log("Wipeout", "opt.inSampleSize = " + decodeOptions.inSampleSize);

            imageWidth = decodeOptions.outWidth;
            imageHeight = decodeOptions.outHeight;
            AppUtils.log("Wipeout", "m_cur_image_width = " + imageWidth + ", m_cur_image_height = " + imageHeight);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean alwaysMaxRes = pref.getBoolean("pref_check_always_max_res", false);
            AppUtils.log("Wipeout", "alwaysMaxRes = " + alwaysMaxRes);
            // With always-max-resolution on, the bitmap is queued directly, without a second
            // showProgress.
            if(alwaysMaxRes) {
                queueBitmap(sourceBitmap);
            } else {
                resizeNeeded = false;
                loadWithSampleSize(0);
                imageLoaded = true;
            }
            logMemoryInfo();
        }
    }

    /**
     * Logs available system memory; processImagePath calls it before and after the decode.
     */
    private void logMemoryInfo() {
        ActivityManager activityManager = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        AppUtils.log("Wipeout", " memoryInfo.availMem " + memoryInfo.availMem + "\n" );
    }

    /**
     * Selects the brush, native tool code 1, which the quick brush also uses.
     */
    private void selectBrushTool() {

        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);

        // Stored as OBJECT_REMOVAL_BRUSH, which Settings maps to the added panel under the remover
        // menu tag.
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_REMOVAL_BRUSH");
        editor.apply();

        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,SelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(SelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        lastTool = R.id.BtnBrush;
        TouchRetouchLib.SetEditTool(1, this.getBrushSize());
        showBrushSizeLayout();
        ImageView imgbrush1 = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush1,SelectedColor);

    }

    /**
     * Closes the option panels and queues REDO. The render thread calls
     * TouchRetouchLib.OnRedoSelected and then onProcessingDone.
     */
    private void redo() {
        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        showProgress();
        queueAction(new PendingAction(PendingAction.REDO));
    }

    /**
     * Same as redo, but queues UNDO for TouchRetouchLib.OnUndoSelected.
     */
    private void undo() {
        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        showProgress();
        queueAction(new PendingAction(PendingAction.UNDO));
    }

    /**
     * The open-picture button leads here, to the exit confirmation.
     */
    private void confirmExit() {
        showExitDialog();
    }


    /**
     * Uses the same native tool code 1 as the brush, and stores OBJECT_QUICK_BRUSH so that a
     * release runs Go again after the move tool.
     */
    private boolean selectQuickBrush() {
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_QUICK_BRUSH");
        editor.apply();
        findViewById(R.id.BtnGo).setVisibility(View.GONE);
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        // Both the brush icon and the quick brush icon take the accent color, because the two
        // share one native tool.
        tintImageView(imgbrush,SelectedColor);
        ImageView imgQuickBrush = (ImageView) findViewById(R.id.imgQuickBrush);
        tintImageView(imgQuickBrush,SelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(SelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        lastTool = R.id.BtnQuickBrush;
        TouchRetouchLib.SetEditTool(1, getBrushSize());
        showBrushSizeLayout();
        return true;

    }


    /**
     * Selects the move tool, native code 3; it runs when an image starts loading and from the
     * toolbar. It stores MOVE, a value that neither onTouch's quick-brush test nor any Settings
     * branch acts on. It does not show the brush size preview.
     */
    private void selectMoveTool(boolean b) {
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "MOVE");
        editor.apply();

        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,SelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(SelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_ADDED);

        lastTool = R.id.BtnMove;
        TouchRetouchLib.SetEditTool(3, getBrushSize());
    }


    /**
     * Save button handler. It closes the option panels and saves to the gallery at once on the UI
     * thread, without the progress bar and queue that saveWithTimestamp uses.
     */
    final void saveImage(boolean b) {

        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        saveToGallery();
    }

    /**
     * The name is seconds since the epoch, so two saves within one second share a name; an
     * existing file of that name is only overwritten after the overwrite warning's OK. The write
     * itself happens in SplitRenderer.saveFile, which uses fileName.
     */
    final void saveWithTimestamp() {
        // Seconds since the epoch; for example, 1234567890123 ms becomes 1234567890.jpg.
        String name = Long.valueOf(System.currentTimeMillis()/1000).toString() + ".jpg";
        File dstFile = new File(AppUtils.getSaveDirectory(), name);
        fileName = name;

        // If the name already exists, the overwrite warning opens and nothing is queued; whether a
        // save follows depends on that dialog's listener.
        if(dstFile.exists()) {
            showDialog(DIALOG_OVERWRITE_FILE);
            return;
        }
        showProgress();
        queueAction(new PendingAction(PendingAction.SAVE));
    }

    /**
     * Error dialog registered under DIALOG_RECEIVE_BITMAP; its OK button goes to
     * MainDismissListener.
     */
    private Dialog createSaveErrorDialog()
    {
        TextView title = new TextView(this);
        title.setText(getString(R.string.text_error));
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);
        builder.setMessage(getString(R.string.text_error_cant_save));
        builder.setPositiveButton(getString(R.string.text_btn_ok),  new MainDismissListener(this));
        return builder.create();
    }

    /**
     * Yes opens a mail chooser through sendEmailReport; No only dismisses the dialog.
     */
    private Dialog createEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Send email to developers");
        builder.setMessage("We found a problem! Please press ok and send the mail we will compose");
        builder.setPositiveButton(getString(R.string.text_btn_yes), new EmailClickListener());
        builder.setNegativeButton(getString(R.string.text_btn_no),  new CancelClickListener());
        return builder.create();
    }

    /**
     * Does nothing; the dialog button dismisses the dialog by itself.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    /**
     * Starts the mail report from the email dialog's Yes button.
     */
    class EmailClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            sendEmailReport();
        }
    }

    class ReopenDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            showDialog(502);
        }
    }

    /**
     * Unmanaged dialog, built on each call. YES goes to MainBackListener and NO to
     * MainNeutralListener; a back press cancels it.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to Exit?");
        builder.setPositiveButton("YES", new MainBackListener(this));
        builder.setNegativeButton("NO", new MainNeutralListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Turns touches on the GL view into queued TouchEvents, one per pointer, for the render
     * thread. It also drives the zoom badge and the quick brush's automatic Go. It returns true in
     * every case, so the GL view consumes all touches, including those dropped while processing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (processing) {
            return true;
        }

        // Read once per event; the quick brush is detected from this stored value, not from
        // lastTool.
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        String CurrentSelectedObject = pref.getString("OBJECT_SELECT", null);
        // getAction is compared unmasked, so pointer-down and pointer-up for the third or a later
        // pointer carry other values and are dropped here.
        if (!(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ||
                event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_DOWN)) {
            return true;
        }
        int numPointers = event.getPointerCount();

        // Only a change in pointer count acts here: two fingers show the zoom badge, and going
        // back to one finger schedules its fade.
        if(lastPointerCount != numPointers) {
            if (numPointers == 2) {
                showZoomLayout();
            }

            if (numPointers == 1) {
                scheduleHideZoom();
            }
            lastPointerCount = numPointers;
        }

        for (int i=0; i < numPointers; i++)
        {
            // Every pointer gets the event's single action, so a two-finger move queues two MOVE
            // entries with different pointer ids.
            queueTouchEvent(new TouchEvent(event.getPointerId(i), event.getAction(), (int) event.getX(i), (int) event.getY(i)));
            // This runs inside the pointer loop, so a down event sets the size once per pointer.
            if (event.getAction() == MotionEvent.ACTION_DOWN && singleTouchMode) {
                TouchRetouchLib.SetBrushSize(140);
            }

            // A move that reaches to within 15 pixels above the bottom panels, or below, closes
            // the added panel.
            if (event.getAction() == MotionEvent.ACTION_MOVE && isPanelVisible(PANEL_ADDED)) {
                if((int)event.getY(i) > (screenHeight - getBottomPanelsHeight()) - 15)
                {
                    hidePanel(PANEL_ADDED);
                }
            }

            // Only release actions go past this point; down, move and cancel events end the
            // iteration here.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                int zoomVisibility = findViewById(R.id.ZoomSizeLayout).getVisibility();
                // A quick brush release runs Go only while the zoom badge is INVISIBLE. It is not
                // invisible during the 300 ms after a two-finger gesture or a zoom step. Such a
                // release skips the double-release timing below.
                if (CurrentSelectedObject != null && CurrentSelectedObject.equals("OBJECT_QUICK_BRUSH") && zoomVisibility == View.INVISIBLE) {
                    requestGo();
                    continue;
                }
            } else if (action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_POINTER_2_UP) {
                continue;
            }

            // a release within 500 ms of the previous one shows the zoom value
            if(System.currentTimeMillis() - lastTouchTime < 500) {
                showZoomLayout();
                drawZoomValue(TouchRetouchLib.GetZoom());
                scheduleHideZoom();
            }

            // Updated on every release that reaches this point, so three quick releases show the
            // badge twice.
            lastTouchTime = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Dispatches by comparing the clicked view with each looked-up id in turn. Undo and redo also
     * count toward the interstitial. Views not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.BtnOpenPicture)) {
            confirmExit();
        }
        else if (v == findViewById(R.id.BtnUndo)) {
            countActionForAd();
            undo();
        } else if (v == findViewById(R.id.BtnRedo)) {
            countActionForAd();
            redo();
        } else if (v == findViewById(R.id.BtnLasso)) {
            selectLassoTool();
        } else if (v == findViewById(R.id.BtnBrush)) {
            selectBrushTool();
        } else if (v == findViewById(R.id.BtnQuickBrush)) {
            selectQuickBrush();
        } else if (v == findViewById(R.id.BtnMove)) {
            selectMoveTool(true);
        } else if (v == findViewById(R.id.BtnErase)) {
            selectEraseTool();
        } else if (v == findViewById(R.id.BtnGo)) {
            requestGo();
        } else if (v == findViewById(R.id.BtnClone)) {
            selectCloneBrush();
        } else if (v == findViewById(R.id.BtnSave)) {
            saveImage(true);
        } else if (v == findViewById(R.id.BtnClearAll)) {
            requestClearAll();
        } else if (v == findViewById(R.id.BtnCloneTarget)) {
            selectCloneTarget();
        } else if (v == findViewById(R.id.BtnCloneMode)) {
            selectCloneHardness();
        } else if (v == findViewById(R.id.BtnCloneFlip)) {
            selectCloneMirroring();
        } else if (v == findViewById(R.id.cloneModel1)) {
            selectCloneMode(R.id.BtnCloneMode1);
        } else if (v == findViewById(R.id.cloneModel2)) {
            selectCloneMode(R.id.BtnCloneMode2);
        } else if (v == findViewById(R.id.cloneModel3)) {
            selectCloneMode(R.id.BtnCloneMode3);
        } else if (v == findViewById(R.id.cloneModel4)) {
            selectCloneMode(R.id.BtnCloneMode4);
        } else if (v == findViewById(R.id.cloneModel5)) {
            selectCloneMode(R.id.BtnCloneMode5);
        } else if (v == findViewById(R.id.flipModel1)) {
            selectFlipMode(R.id.BtnFlipMode1);
        } else if (v == findViewById(R.id.flipModel2)) {
            selectFlipMode(R.id.BtnFlipMode2);
        } else if (v == findViewById(R.id.flipModel3)) {
            selectFlipMode(R.id.BtnFlipMode3);
        } else if (v == findViewById(R.id.flipModel4)) {
            selectFlipMode(R.id.BtnFlipMode4);
        } else if (v == findViewById(R.id.BtnZoomPlus)) {
            zoomPicture(true);
        } else if (v == findViewById(R.id.BtnZoomMinus)) {
            zoomPicture(false);
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself; here it only logs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.log("Wipeout", "OnConfig changed!!!");
    }

    /**
     * setContentView must come before initControls, which looks up views by id. The tile buffer is
     * allocated before the intent is handled, because loading can queue a bitmap for uploadTiles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppUtils.log("Wipeout", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remover_main);
        initControls();
        pixelBuffer = IntBuffer.allocate(512 * 512);

        AppUtils.log("Wipeout", "extra uri = " + getIntent().getDataString());

        // Loading can queue work at once, so it comes after initControls has created the queues.
        handleIntentData();

        adContainer = (FrameLayout) findViewById(R.id.adbar);
        // The banner goes into the adbar frame, with a Handler on the UI thread.
        adManager.showBannerAd(this, adContainer, new Handler());
    }

    /**
     * Loads the URI that started the activity.
     */
    protected void handleIntentData() {
        Intent intent = getIntent();
        handlePickedUri(intent.getData());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Polling stops and native resources are released before the activity itself is torn down.
     */
    @Override
    protected void onDestroy() {
        AppUtils.log("touchetouch", "OnDestroy");
        stopPolling();
        TouchRetouchLib.destroyResources();
        AppUtils.log("Wipeout", "super.onDestroy()");
        super.onDestroy();
    }

    /**
     * The managed-dialog mechanism calls this once per id; an unknown id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        switch (dialogId) {
            case DIALOG_SAVE_SIZE: return createSaveSizeDialog();
            case DIALOG_OVERWRITE_FILE: return createOverwriteDialog();
            case DIALOG_UNSAVED_CHANGES: return createUnsavedChangesDialog();
            case DIALOG_CONFIRM_SAVE: return createSaveConfirmDialog();
            case DIALOG_RECEIVE_BITMAP: return createSaveErrorDialog();
            case DIALOG_FULL_VERSION: return createFullVersionDialog();
            case DIALOG_RESOLUTION: return createResolutionDialog();
            case DIALOG_SEND_EMAIL: return createEmailDialog();
        }
        return null;
    }

    /**
     * The title shows the upright size. The items come from select_save_dialog_list and are
     * handled by MainActionListener.
     */
    private Dialog createSaveSizeDialog() {
        int uprightSteps = getRotationSteps(orientation) % 2;
        TextView title = new TextView(this);
        title.setText(getString(R.string.select_save_dialog_title) + " (" + (uprightSteps == 1 ? imageHeight : imageWidth) + "x" + (uprightSteps == 1 ? imageWidth : imageHeight) + ")");
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);
        builder.setItems(R.array.select_save_dialog_list, new MainActionListener(this));
        return builder.create();
    }

    /**
     * Writes the native image at upright size to the save directory, under the opened file's name.
     * It then tells the native side the image was saved and opens ResultActivity with the file
     * path as the PATH extra. Unlike saveFile, it runs on the UI thread and starts no media scan.
     */
    private void saveToGallery() {
        File destFile = new File(AppUtils.getSaveDirectory(), imageFileName);
        int uprightSteps = getRotationSteps(orientation) % 2;
        int uprightWidth = uprightSteps == 1 ? imageHeight : imageWidth;
        int uprightHeight = uprightSteps == 1 ? imageWidth : imageHeight;
        TouchRetouchLib.SaveImage(destFile.getAbsolutePath(), uprightWidth, uprightHeight);
        TouchRetouchLib.ImageSaved();
        Toast.makeText(getApplicationContext(), "Image Saved...", Toast.LENGTH_SHORT).show();
        Intent it = new Intent(this, ResultActivity.class);
        it.putExtra("PATH", destFile.getAbsolutePath());
        startActivity(it);
    }

    /**
     * Every tenth undo or redo resets the counter and offers an interstitial, for example on
     * presses 10, 20 and 30.
     */
    private void countActionForAd() {
        adActionCounter ++;
        if (adActionCounter >= 10) {
            adActionCounter = 0;
            adManager.maybeShowInterstitial(this, true);
        }
    }

    /**
     * Shown on back when there is unsaved work. Yes goes to MainResetListener and No to
     * MainExitListener.
     */
    private Dialog createSaveConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_unsaved_changes);
        builder.setMessage(getString(R.string.text_would_you_like_to_save));
        builder.setPositiveButton(getString(R.string.text_btn_yes), new MainResetListener(this));
        builder.setNegativeButton(getString(R.string.text_btn_no), new MainExitListener(this));
        return builder.create();
    }

    /**
     * Yes goes to MainRetryListener; No shows dialog 502 through ReopenDialogListener.
     */
    private Dialog createUnsavedChangesDialog() {
        TextView title = new TextView(this);
        title.setText(R.string.text_unsaved_changes);
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);

        builder.setMessage(getString(R.string.text_would_you_like_to_save));
        builder.setPositiveButton(getString(R.string.text_btn_yes), new MainRetryListener(this));
        builder.setNegativeButton(getString(R.string.text_btn_no), new ReopenDialogListener());
        return builder.create();
    }

    /**
     * Opened by saveWithTimestamp when the timestamp name already exists. OK goes to
     * MainOptionListener and Cancel to MainCancelListener.
     */
    private Dialog createOverwriteDialog()
    {
        TextView title = new TextView(this);
        title.setText(getString(R.string.text_warning));
        title.setPadding(0, 30, 0, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(title);

        builder.setMessage(getString(R.string.text_warning_file_exist));
        builder.setPositiveButton(getString(R.string.text_btn_ok), new MainOptionListener(this));
        builder.setNegativeButton(getString(R.string.text_btn_cancel), new MainCancelListener(this));
        return builder.create();
    }

    /**
     * Wires the toolbar, sets the defaults and prepares the GL view and the native library.
     * onCreate calls it once, right after setContentView.
     */
    protected void initControls()
    {
        thumbOptions = new BitmapFactory.Options();
        thumbOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // Seeds frame timing, so the first stepEngine delta is measured from here.
        lastFrameTime = System.currentTimeMillis();

        // Layout buttons and image buttons get this activity as their click listener. A false flag
        // hides the clone-only buttons until a clone menu shows them.
        setupLayoutButton(R.id.BtnOpenPicture, true);
        setupLayoutButton(R.id.BtnUndo, true);
        setupLayoutButton(R.id.BtnRedo, true);
        setupLayoutButton(R.id.BtnLasso, true);
        setupLayoutButton(R.id.BtnBrush, true);
        setupLayoutButton(R.id.BtnQuickBrush, true);
        setupLayoutButton(R.id.BtnMove, true);
        setupLayoutButton(R.id.BtnErase, true);
        setupLayoutButton(R.id.BtnGo, true);
        setupLayoutButton(R.id.BtnClone, true);
        setupLayoutButton(R.id.BtnSave, true);
        setupImageButton(R.id.BtnClearAll, false);
        setupLayoutButton(R.id.BtnCloneTarget, false);
        setupLayoutButton(R.id.BtnCloneMode, false);
        setupLayoutButton(R.id.BtnCloneFlip, false);
        setupLayoutButton(R.id.cloneModel1, true);
        setupLayoutButton(R.id.cloneModel2, true);
        setupLayoutButton(R.id.cloneModel3, true);
        setupLayoutButton(R.id.cloneModel4, true);
        setupLayoutButton(R.id.cloneModel5, true);
        setupLayoutButton(R.id.flipModel1, true);
        setupLayoutButton(R.id.flipModel2, true);
        setupLayoutButton(R.id.flipModel3, true);
        setupLayoutButton(R.id.flipModel4, true);
        setupImageButton(R.id.BtnZoomPlus, true);
        setupImageButton(R.id.BtnZoomMinus, true);

        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_CLONE_HARDNESS);

        // Defaults to the first clone mode and the first flip mode, offset 0 for both.
        cloneModeId = R.id.BtnCloneMode1;
        flipModeId = R.id.BtnFlipMode1;

        lastTool = R.id.BtnMove;

        SeekBar brushSizeBar=(SeekBar)findViewById(R.id.seekBar);
        brushSizeBar.setOnSeekBarChangeListener(this);

        // The first preview uses the raw progress; later previews are drawn from
        // onProgressChanged's adjusted size.
        drawBrushPreview(brushSizeBar.getProgress());

        glView = (GLSurfaceView) findViewById(R.id.glSurfaceView);

        // Translucent surface with 8-bit RGBA and no depth or stencil buffer. The context factory
        // and config chooser must be set before setRenderer, which starts the render thread.
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        glView.setEGLContextFactory(new EglContextFactory());
        glView.setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, 0, 0));
        glView.setRenderer(new SplitRenderer(this));
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glView.setOnTouchListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager wm = getWindowManager();
        Display windowsDisplay = wm.getDefaultDisplay();
        int rotation = windowsDisplay.getOrientation();

        AppUtils.log("Wipeout", "metrics.widthPixels = " + metrics.widthPixels + "metrics.heightPixels = " + metrics.heightPixels);

        // Metrics follow the current rotation. Swapping them for 90 and 270 gives the
        // natural-orientation size; for example, 1920x1080 read at ROTATION_90 becomes 1080 wide
        // and 1920 high.
        switch (rotation) {
            case Surface.ROTATION_0:	{ screenWidth = metrics.widthPixels; screenHeight = metrics.heightPixels; break; }
            case Surface.ROTATION_90:	{ screenWidth = metrics.heightPixels; screenHeight = metrics.widthPixels; break; }
            case Surface.ROTATION_180:	{ screenWidth = metrics.widthPixels; screenHeight = metrics.heightPixels; break; }
            case Surface.ROTATION_270:	{ screenWidth = metrics.heightPixels; screenHeight = metrics.widthPixels; break; }
        }
        TouchRetouchLib.init(screenWidth, screenHeight, rotation, Build.VERSION.SDK_INT);

        initUndoPath();
        // The queues are created here, and every queue method relies on them existing.
        pendingTouchEvents = new LinkedList<TouchEvent>();
        pendingBitmaps = new LinkedList<Bitmap>();
        pendingPaths = new LinkedList<String>();
        pendingActions = new LinkedList<PendingAction>();
        savedNotices = new LinkedList<Integer>();
        purchaseNotices = new LinkedList<Integer>();

        AppUtils.log("Wipeout", "lined lists initialized");

        hasMultitouch = getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");

        // Without multitouch there is no pinch, so the zoom button panel is visible from the
        // start.
        if (!hasMultitouch) {
            findViewById(R.id.zoomPanel).setVisibility(View.VISIBLE);
        }

        AppUtils.log("Wipeout", "checked multitouch");

        AppUtils.log("Wipeout", "init controls finished");
    }

    /**
     * The view is cast to RelativeLayout, so the id must name one. A false flag hides the button
     * until code shows it.
     */
    private void setupLayoutButton(int layoutId, boolean visible) {
        RelativeLayout layout = (RelativeLayout) findViewById(layoutId);
        layout.setOnClickListener(this);
        layout.setTag(Boolean.FALSE);
        if (!visible) {
            layout.setVisibility(View.GONE);
        }
    }

    private void setupImageButton(int viewId, boolean visible) {
        ImageView button = (ImageView) findViewById(viewId);
        button.setOnClickListener(this);
        button.setTag(Boolean.FALSE);
        if (!visible) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Command queued for the render thread; processActions maps each code to one native call.
     */
    class PendingAction {
        static final int REDO = 1;
        static final int UNDO = 2;
        static final int GO = 3;
        static final int CLEAR_ALL = 4;
        static final int SAVE = 5;
        static final int SHARE = 6;

        PendingAction (int actionCode) {
            this.actionCode = actionCode;
        }

        int actionCode = 0;
    }

    /**
     * The queue accessors are synchronized on the activity, because the UI thread adds entries and
     * the render thread polls them. Each poll returns null once its queue is empty.
     */
    public synchronized void queueTouchEvent(TouchEvent evt)
    {
        pendingTouchEvents.add(evt);
    }

    /**
     * Opens a chooser for a plain-text mail with a fixed recipient and subject and the apkPath
     * field in the body. The NEW_TASK flag is set on the mail intent.
     */
    protected void sendEmailReport() {
        String[] to = {"support@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

        // Give the email a subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "can't found apk!");

        // Give the email a body
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Path to apk is " + apkPath);

        startActivity(Intent.createChooser(emailIntent, getString(R.string.text_email_send_using)));
    }


    public synchronized TouchEvent pollTouchEvent()
    {
        return pendingTouchEvents.poll();
    }

    public synchronized void queueBitmap(Bitmap bmp)
    {
        pendingBitmaps.add(bmp);
    }

    public synchronized Bitmap pollBitmap()
    {
        return pendingBitmaps.poll();
    }

    public synchronized void queuePath(String path)
    {
        pendingPaths.add(path);
    }

    public synchronized String pollPath()
    {
        return pendingPaths.poll();
    }

    public synchronized void queueAction(PendingAction action)
    {
        pendingActions.add(action);
    }

    /**
     * Called from the render thread after a save. Only the number of entries matters to
     * UpdateLoop.
     */
    public synchronized void queueSavedNotice(Integer code) { savedNotices.add(code); }

    public synchronized void queuePurchaseNotice(Integer code) {
        purchaseNotices.add(code);
    }

    public synchronized Integer pollSavedNotice() {
        return savedNotices.poll();
    }

    public synchronized PendingAction pollAction()
    {
        return pendingActions.poll();
    }

    public synchronized Integer pollPurchaseNotice() {
        return purchaseNotices.poll();
    }

    /**
     * The timer thread may not touch views, so the update is posted to the UI thread.
     */
    private void scheduleUpdate() {
        runOnUiThread(updateLoop);
    }

    /**
     * Runs on the Timer's own thread and only posts the UI update.
     */
    class PollTimerTask extends TimerTask {
        @Override
        public void run() {
            scheduleUpdate();
        }
    }

    /**
     * Refused with a toast while processing. Unsaved native changes open the save confirmation.
     * Otherwise polling stops and the activity finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(processing) {
            Toast.makeText(this, getString(R.string.text_processing_image), Toast.LENGTH_LONG).show();
        } else if(TouchRetouchLib.NeedToSave()) {
            showDialog(DIALOG_CONFIRM_SAVE);
        } else {
            AppUtils.log("Wipeout", "stopping timer");
            stopPolling();
            imageLoaded = false;

            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Cast helpers: the ids passed must name RelativeLayouts, or ImageViews for the image
     * variants, or the cast throws.
     */
    private void disableLayout(int layoutId) {
        RelativeLayout layout = (RelativeLayout)findViewById(layoutId);
        layout.setEnabled(false);
    }

    private void enableLayout(int layoutId) {
        RelativeLayout layout = (RelativeLayout)findViewById(layoutId);
        layout.setEnabled(true);
    }

    private void disableImageView(int viewId) {
        ((ImageView) findViewById(viewId)).setEnabled(false);
    }

    private void enableImageView(int viewId) {
        ((ImageView) findViewById(viewId)).setEnabled(true);
    }

    /**
     * Follows the native panels state. Hiding, the clone-mode and flip-mode panels are hidden at
     * once; showing, they stay closed. The added panel slides down by its own height, or back up,
     * only while the clone tool is active. On devices without multitouch, the zoom panel slides
     * right by its own width and is hidden, or slides back and is shown.
     */
    public void hidePanelsAnimated(boolean visible) {
        View zoomPanel = findViewById(R.id.zoomPanel);
        View bottomLeftPanel = findViewById(R.id.addedPanel);
        View bottomRightPanel = findViewById(R.id.flipModePanel);
        View midPanel = findViewById(R.id.cloneModePanel);
        if(!visible) {
            bottomRightPanel.setVisibility(View.INVISIBLE);
            midPanel.setVisibility(View.INVISIBLE);
        }
        TranslateAnimation bottomLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, visible ? 1F : 0F, Animation.RELATIVE_TO_SELF, visible ? 0F : 1F);
        bottomLeftAnimation.setDuration(300);
        if(lastTool == R.id.BtnClone) {
            cloneAnimationPending = true;
            bottomLeftPanel.startAnimation(bottomLeftAnimation);
        }
        if (!hasMultitouch) {
            panelSlideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, visible ? 1F : 0F,
                    Animation.RELATIVE_TO_SELF, visible ? 0F : 1F, Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, 0F);
            panelSlideAnimation.setDuration(300);
            zoomPanel.startAnimation(panelSlideAnimation);
            zoomPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Clone target button. It accents the clone brush icon and label, stores OBJECT_CLONE_BRUSH
     * and sends clone tool code 5. lastTool and the added panel stay as they are.
     */
    private void selectCloneTarget() {
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,SelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(SelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_CLONE_BRUSH");
        editor.apply();

        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_CLONE_HARDNESS);
        // Uses the raw seek bar progress, like getBrushSize.
        int brushSize = ((SeekBar)findViewById(R.id.seekBar)).getProgress();
        TouchRetouchLib.SetEditTool(5, brushSize);
    }


    /**
     * Changes only the UI and the preference. It stores OBJECT_CLONE_HARDNESS, so the next
     * Settings tap toggles the clone mode panel; no native call is made.
     */
    private void selectCloneHardness() {

        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_ADDED);

        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,SelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(SelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);


        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_CLONE_HARDNESS");
        editor.apply();

    }

    /**
     * Same pattern as selectCloneHardness, but it stores OBJECT_CLONE_MIRRORING, so Settings
     * toggles the flip mode panel.
     */
    private void selectCloneMirroring() {
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,SelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(SelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);


        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_CLONE_MIRRORING");
        editor.apply();

        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_ADDED);

    }

    /**
     * Queues CLEAR_ALL after showProgress, like undo and redo.
     */
    private void requestClearAll() {
        showProgress();
        queueAction(new PendingAction(PendingAction.CLEAR_ALL));
    }

    /**
     * Queues GO. If the native side refuses it, a purchase notice comes back and leads to the
     * full-version dialog.
     */
    private void requestGo() {
        showProgress();
        queueAction(new PendingAction(PendingAction.GO));
        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
    }

    /**
     * Clone button, which works as a toggle. If the added panel is open for the clone menu, it
     * closes along with the clone buttons; otherwise both open and the clone menu owns the panel.
     * In either case clone code 5 is sent and lastTool becomes BtnClone.
     */
    private void selectCloneBrush() {
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_CLONE_BRUSH");
        editor.apply();
        findViewById(R.id.BrushSizeLayout).setVisibility(View.GONE);

        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,UnSelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,SelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(SelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(UnSelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(SelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_CLONE_HARDNESS);
        // Clear All belongs to the eraser menu, so it is hidden whenever the clone menu is used.
        findViewById(R.id.BtnClearAll).setVisibility(View.GONE);
        if (isPanelVisible(PANEL_ADDED) && activePanel == PANEL_CLONE_MENU) {
            hidePanel(PANEL_ADDED);
            hideCloneButtons();
        } else {
            showCloneButtons();
            showPanel(PANEL_ADDED);
            activePanel = PANEL_CLONE_MENU;
        }

        lastTool = R.id.BtnClone;
        TouchRetouchLib.SetEditTool(5, getBrushSize());
        showBrushSizeLayout();
    }

    /**
     * Selects the lasso, native tool code 0; no brush size preview is shown.
     */
    private void selectLassoTool() {
        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OBJECT_SELECT", "OBJECT_REMOVAL_LASSO");
        editor.apply();


        int SelectedColor = getResources().getColor(R.color.colorAccent);
        int UnSelectedColor = getResources().getColor(R.color.white);

        ImageView imgLasso = (ImageView) findViewById(R.id.imgLasso);
        tintImageView(imgLasso,SelectedColor);
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        tintImageView(imgbrush,UnSelectedColor);
        ImageView imgmove = (ImageView) findViewById(R.id.imgMove);
        tintImageView(imgmove,UnSelectedColor);
        ImageView imgeraser = (ImageView) findViewById(R.id.imgEraser);
        tintImageView(imgeraser,UnSelectedColor);
        ImageView imgload = (ImageView) findViewById(R.id.imgLoad);
        tintImageView(imgload,UnSelectedColor);
        ImageView imgundo = (ImageView) findViewById(R.id.imgUndo);
        tintImageView(imgundo,UnSelectedColor);
        ImageView imgredo = (ImageView) findViewById(R.id.imgRedo);
        tintImageView(imgredo,UnSelectedColor);
        ImageView imgsave = (ImageView) findViewById(R.id.imgSave);
        tintImageView(imgsave,UnSelectedColor);
        ImageView imgRemovalSettings = (ImageView) findViewById(R.id.imgRemovalSettings);
        tintImageView(imgRemovalSettings,UnSelectedColor);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,UnSelectedColor);
        ImageView imgCloneFlip = (ImageView) findViewById(R.id.imgCloneFlip);
        tintImageView(imgCloneFlip,UnSelectedColor);
        ImageView imgCloneMode = (ImageView) findViewById(R.id.imgCloneMode);
        tintImageView(imgCloneMode,UnSelectedColor);

        TextView txtCloneBrush =(TextView) findViewById(R.id.txtCLoneBrush);
        txtCloneBrush.setTextColor(UnSelectedColor);

        TextView txtCloneMode =(TextView) findViewById(R.id.txtCloneMode);
        txtCloneMode.setTextColor(UnSelectedColor);

        TextView txtCloneFlip =(TextView) findViewById(R.id.txtCloneFlip);
        txtCloneFlip.setTextColor(UnSelectedColor);

        TextView txtremovalsettings =(TextView) findViewById(R.id.txtRemovalSettings);
        txtremovalsettings.setTextColor(UnSelectedColor);

        TextView txtlasso =(TextView) findViewById(R.id.txtLasso);
        txtlasso.setTextColor(SelectedColor);

        TextView txtbrush =(TextView) findViewById(R.id.txtBrush);
        txtbrush.setTextColor(UnSelectedColor);

        TextView txtquickbrush =(TextView) findViewById(R.id.txtQuickBrush);
        txtquickbrush.setTextColor(UnSelectedColor);

        TextView txtclone =(TextView) findViewById(R.id.txtClone);
        txtclone.setTextColor(UnSelectedColor);

        TextView txtmove =(TextView) findViewById(R.id.txtMove);
        txtmove.setTextColor(UnSelectedColor);

        TextView txtload =(TextView) findViewById(R.id.txtLoad);
        txtload.setTextColor(UnSelectedColor);

        TextView txtundo =(TextView) findViewById(R.id.txtUndo);
        txtundo.setTextColor(UnSelectedColor);

        TextView txtredo =(TextView) findViewById(R.id.txtRedo);
        txtredo.setTextColor(UnSelectedColor);

        TextView txteraser =(TextView) findViewById(R.id.txtEraser);
        txteraser.setTextColor(UnSelectedColor);

        TextView txtsave =(TextView) findViewById(R.id.txtSave);
        txtsave.setTextColor(UnSelectedColor);

        hidePanel(PANEL_ADDED);
        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);

        lastTool = R.id.BtnLasso;
        TouchRetouchLib.SetEditTool(0, getBrushSize());
    }

    /**
     * Uses GONE rather than INVISIBLE, so the panel also gives up its layout space. Ids without a
     * mapped view are ignored.
     */
    private void hidePanel(int panelId) {

        View panel = getPanelView(panelId);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden, as does an id without a mapped view.
     */
    private boolean isPanelVisible(int panelId) {

        View panel = getPanelView(panelId);
        return panel != null ? panel.getVisibility() == View.VISIBLE : false;
    }

    /**
     * Flip button handler. The native index is the id's distance from BtnFlipMode1, so the four
     * ids must be consecutive for the native side to get 0 to 3. The current clone mode is sent
     * with it, because SetCloneStampType takes both values.
     */
    private void selectFlipMode(int id) {
        AppUtils.log("Wipeout", "Flip " + id + " selected");
        int flipMode = id - R.id.BtnFlipMode1;
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        flipModeId = id;
        setToolIcon(R.id.imgCloneFlip, id);

        TouchRetouchLib.SetCloneStampType(cloneModeId - R.id.BtnCloneMode1, flipMode);
        AppUtils.log("Wipeout", "flip mode i = " + flipMode + " selected");
    }

    /**
     * Same as selectFlipMode but for the clone mode; the flip index is recomputed from flipModeId.
     */
    private void selectCloneMode(int id) {
        int cloneMode = id - R.id.BtnCloneMode1;
        hidePanel(PANEL_CLONE_HARDNESS);
        cloneModeId = id;
        setToolIcon(R.id.imgCloneMode, id);

        TouchRetouchLib.SetCloneStampType(cloneMode, flipModeId - R.id.BtnFlipMode1);
        AppUtils.log("Wipeout", "clone mode i = " + cloneMode + " selected");
    }

    /**
     * Puts the button's drawable on the target view as its background and accents it.
     */
    private void setToolIcon(int viewId, int buttonId) {
        setAccentIcon((ImageView) findViewById(viewId), getToolDrawable(buttonId));
    }

    private void setAccentIcon(ImageView view, int drawableId) {
        view.setBackgroundResource(drawableId);
        tintImageView(view, getResources().getColor(R.color.colorAccent));
    }

    /**
     * Tints the view's background, not its image, so a background must be set. From Lollipop on, a
     * SRC_IN color filter keeps the drawable's alpha and replaces its color. Older versions tint
     * through DrawableCompat and set the unwrapped drawable back.
     */
    private void tintImageView(ImageView view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return;
        }
        Drawable wrapped = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTint(wrapped, color);
        view.setBackgroundDrawable(DrawableCompat.unwrap(wrapped));
    }

    /**
     * Drawable for a tool or mode button id; ids without a drawable give 0.
     */
    private int getToolDrawable(int buttonId) {
        switch (buttonId) {
            case R.id.BtnBrush:
            case R.id.BtnQuickBrush:
                return R.drawable.brush;
            case R.id.BtnCloneMode1:
                return R.drawable.button_clone_mask0;
            case R.id.BtnCloneMode2:
                return R.drawable.button_clone_mask1;
            case R.id.BtnCloneMode3:
                return R.drawable.button_clone_mask2;
            case R.id.BtnCloneMode4:
                return R.drawable.button_clone_mask3;
            case R.id.BtnCloneMode5:
                return R.drawable.button_clone_mask4;
            case R.id.BtnErase:
                return R.drawable.erase;
            case R.id.BtnFlipMode1:
                return R.drawable.button_flip_mode0;
            case R.id.BtnFlipMode2:
                return R.drawable.button_flip_mode1;
            case R.id.BtnFlipMode3:
                return R.drawable.button_flip_mode2;
            case R.id.BtnFlipMode4:
                return R.drawable.button_flip_mode3;
            case R.id.BtnLasso:
                return R.drawable.lasso;
            case R.id.BtnMove:
                return R.drawable.hand;
            default:
                return 0;
        }
    }

    /**
     * Draws the brush preview on a 2400-pixel square ARGB_4444 bitmap, as an accent disc at the
     * center with a radius of 5.6 times the size. For example, size 50 gives 280 px. A new bitmap
     * is made on each call, and every seek bar change makes one.
     */
    public void drawBrushPreview(int radius) {
        ImageView brushSizePreview = (ImageView) findViewById(R.id.brushSizeImageView);
        Canvas canvas = new Canvas();

        Bitmap bm = Bitmap.createBitmap(2400, 2400, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bm);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(Integer.MAX_VALUE, Integer.MAX_VALUE, -2147481247, -2147481247), 50, 50, paint);

        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(1200, 1200, (float)(radius * 5.6), paint);

        brushSizePreview.setImageBitmap(bm);
    }

    /**
     * Queues the picture at a chosen reduction: index 0 to 3 means a factor of 1, 2, 4 or 8, and
     * other indexes do nothing. For a JPEG only scale is set and the path is queued again. A
     * bitmap multiplies the current inSampleSize, so after one out-of-memory retry at 2, index 2
     * decodes at 8; the old bitmap is recycled first.
     */
    public void loadWithSampleSize(int index) {
        switch(index) {
            case 0:
                showProgress();
                if(loadMode == LOAD_BITMAP) {
                    queueBitmap(sourceBitmap);
                } else if(loadMode == LOAD_JPEG) {
                    scale = 1;
                    queuePath(imagePath);
                }
                break;
            case 1:
                showProgress();
                if(loadMode == LOAD_BITMAP) {
                    decodeOptions.inSampleSize *= 2;
                    sourceBitmap.recycle();
                    sourceBitmap = decodeBitmap(imagePath, decodeOptions);
                    queueBitmap(sourceBitmap);
                } else if(loadMode == LOAD_JPEG) {
                    scale = 2;
                    queuePath(imagePath);
                }
                break;
            case 2:
                showProgress();
                if(loadMode == LOAD_BITMAP) {
                    decodeOptions.inSampleSize *= 4;
                    sourceBitmap.recycle();
                    sourceBitmap = decodeBitmap(imagePath, decodeOptions);
                    queueBitmap(sourceBitmap);
                } else if(loadMode == LOAD_JPEG) {
                    scale = 4;
                    queuePath(imagePath);
                }
                break;
            case 3:
                showProgress();
                if(loadMode == LOAD_BITMAP) {
                    decodeOptions.inSampleSize *= 8;
                    sourceBitmap.recycle();
                    sourceBitmap = decodeBitmap(imagePath, decodeOptions);
                    queueBitmap(sourceBitmap);
                } else if(loadMode == LOAD_JPEG) {
                    scale = 8;
                    queuePath(imagePath);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Creates an OpenGL ES 2 context for the GL view. 0x3098 is the EGL attribute for the client
     * API version, which EGL10 does not define.
     */
    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            AppUtils.log(logTag, "creating OpenGL ES 2.0 context");
            // Pending EGL errors are drained before the call and again after it.
            drainEglErrors("Before eglCreateContext", egl);
            // Asks for client version 2; the list ends with EGL_NONE.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            drainEglErrors("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }

    }

    // reads EGL errors until the queue reports EGL_SUCCESS
    private static void drainEglErrors(String prefix, EGL10 egl) {
        while(true) {
            int error = egl.eglGetError();
            if(error == EGL10.EGL_SUCCESS) {
                break;
            }
        }
    }

    /**
     * Chooses an OpenGL ES 2.0 config with exactly the requested color sizes
     * and at least the requested depth and stencil sizes.
     */
    private static class EglConfigChooser implements
                                                 GLSurfaceView.EGLConfigChooser {

        /**
         * Build a CONFIG that we will use for these parameters.
         *
         * @param r
         *            the number of bits for red color
         * @param g
         *            the number of bits for green color
         * @param b
         *            the number of bits for blue color
         * @param a
         *            the number of bits for alpha
         * @param depth
         *            the number of bits for the depth buffer
         * @param stencil
         *            the number of bits for the stencil buffer
         */
        EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            this.redSize = r;
            this.greenSize = g;
            this.blueSize = b;
            this.alphaSize = a;
            this.depthSize = depth;
            this.stencilSize = stencil;
        }

        /*
         * This EGL config specification is used to specify 2.0 rendering. We
         * use a minimum size of 4 bits for red/green/blue, but will perform
         * actual matching in chooseConfig() below.
         */
        private static int EGL_OPENGL_ES2_BIT = 4;
        private static int[] s_configAttribs2 = {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            /*
             * Get the number of minimally matching EGL configurations
             */
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

            int numConfigs = num_config[0];

            // If no ES 2 config exists at all, the view cannot start, and this throws.
            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            /*
             * Allocate then read the array of minimally matching EGL configs
             */
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs,
                                num_config);

            /*
             * Now return the "best" one
             */
            return chooseConfig(egl, display, configs);
        }

        /**
         * Returns the first config, in EGL's order, that has enough depth and stencil bits and
         * exactly the requested RGBA sizes. With 8, 8, 8, 8, 0, 0 that is the first RGBA8888
         * config. Returns null when none matches.
         */
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
                               EGLConfig[] configs) {
            for (EGLConfig config : configs) {


                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                // We need at least mDepthSize and mStencilSize bits
                if ((d < depthSize) || (s < stencilSize)) {
                    continue;
                }

                // We want an *exact* match for red/green/blue/alpha
                int r = findConfigAttrib(egl, display, config,
                                         EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,
                                         EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,
                                         EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,
                                         EGL10.EGL_ALPHA_SIZE, 0);

                if ((r == redSize) && (g == greenSize) && (b == blueSize)
                    && (a == alphaSize)) {
                    return config;
                }
            }
            return null;
        }

        /**
         * Reads one attribute into the shared one-element array. A failed query reports
         * defaultValue, which the callers pass as 0.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute,
                                       mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * Scratch array for findConfigAttrib, reused for every query.
         */
        private int[] mValue = new int[1];

        int redSize;
        int greenSize;
        int blueSize;
        int alphaSize;
        int depthSize;
        int stencilSize;
    }

    /**
     * Render-thread side of the screen. Each frame it takes in the next image source, runs queued
     * actions, feeds touches and steps the native engine.
     */
    private static class SplitRenderer implements GLSurfaceView.Renderer {

        private int tile_offset_x;
        private int tile_offset_y;
        private MainActivity activity;

        SplitRenderer(MainActivity act) {
            activity = act;
        }

        /**
         * Handles a queued JPEG path. The stored size shrinks by scale, rounding up; for example,
         * 4001x3000 at scale 2 becomes 2001x1500. The native side then splits the file with the
         * full rotation step count, 0 to 3. Processing ends and textureReady is set once the split
         * returns.
         */
        private void processSplitImage(GL10 gl) {
            String path = activity.pollPath();
            if (path != null) {
                AppUtils.log("Wipeout", "orient = " + MainActivity.orientation);
                AppUtils.log("Wipeout", "scale = " + scale);
                imageWidth = divideRoundUp(imageWidth, scale);
                imageHeight = divideRoundUp(imageHeight, scale);
                int orientation = MainActivity.orientation;
                int uprightSteps = getRotationSteps(orientation);
                AppUtils.log("Wipeout", "GetOrientation");
                TouchRetouchLib.splitImage3(path, scale, uprightSteps);
                activity.onProcessingDone();
                activity.textureReady = true;
            }
        }

        /**
         * Handles a queued bitmap: it is cut into 512-pixel tiles and uploaded, then recycled,
         * because its pixels now live in textures.
         */
        private void uploadBitmap(GL10 gl) {
            Bitmap bmp = activity.pollBitmap();
            if (bmp != null) {
                uploadTiles(gl, bmp, 512);
                bmp.recycle();
                activity.onProcessingDone();
                activity.textureReady = true;
            }
        }

        /**
         * Drains the action queue in FIFO order within one frame, so several queued actions run
         * back to back before touches are dispatched.
         */
        private void processActions()
        {
            PendingAction currentAction = activity.pollAction();

            while (currentAction != null) {
                switch (currentAction.actionCode) {
                    case PendingAction.REDO:
                        TouchRetouchLib.OnRedoSelected();
                        activity.onProcessingDone();
                        break;
                    case PendingAction.UNDO:
                        TouchRetouchLib.OnUndoSelected();
                        activity.onProcessingDone();
                        break;
                    case PendingAction.GO:
                        // A false result means the native side did not run Go; it becomes a
                        // purchase notice for UpdateLoop.
                        boolean proceed = TouchRetouchLib.OnGoSelected();
                        if(!proceed) {
                            activity.queuePurchaseNotice(1);
                        }
                        activity.onProcessingDone();
                        break;
                    case PendingAction.CLEAR_ALL:
                        TouchRetouchLib.OnClearAllSelected();
                        activity.onProcessingDone();
                        break;
                    case PendingAction.SAVE:
                        // saveFile already calls onProcessingDone itself; the call after it finds
                        // processing already cleared.
                        saveFile();
                        activity.onProcessingDone();
                        break;
                    case PendingAction.SHARE:
                        shareImage();
                        activity.onProcessingDone();
                        break;
                    default:
                        break;
                }
                currentAction = activity.pollAction();
            }
        }

        /**
         * Takes the target name from activity.fileName, and the size is upright. After the native
         * write it starts a media scan, queues a saved notice for the toast and marks the image
         * saved.
         */
        void saveFile() {
            File path = AppUtils.getSaveDirectory();
            File file = new File(path, activity.fileName);
            AppUtils.log("Wipeout", "Saving to folder " + file.getAbsolutePath());
            int uprightSteps = getRotationSteps(orientation) % 2;
            int width = uprightSteps == 1 ? imageHeight : imageWidth;
            int height = uprightSteps == 1 ? imageWidth : imageHeight;
            AppUtils.log("Wipeout", "save image func");
            TouchRetouchLib.SaveImage(file.getAbsolutePath(), width, height);
            AppUtils.log("Wipeout", "before save func");
            new MediaScanClient(activity, file);
            activity.queueSavedNotice(1);
            TouchRetouchLib.ImageSaved();
            activity.onProcessingDone();
        }

        /**
         * Connects to the media scanner when constructed, scans the file once connected, and
         * disconnects when the scan completes.
         */
        class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
            private File outputFile;
            private MediaScannerConnection scanner;
            MediaScanClient(Context context, File result) {
                outputFile = result;
                scanner = new MediaScannerConnection(context, this);
                scanner.connect();
            }
            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(outputFile.getAbsolutePath(), null);
            }
            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanner.disconnect();
            }
        }

        // consecutive move events are thinned out: only every 15th is passed unless it is the last one
        private void dispatchTouches() {
            // num restarts at zero each frame, so the first event drained in a frame always
            // passes.
            int num = 0;
            TouchEvent touch = activity.pollTouchEvent();
            while (touch != null) {
                TouchEvent nextTouch = activity.pollTouchEvent();
                num++;

                // A move is passed on if it is the first event drained this frame, every 15th
                // event, or followed by a non-move or by nothing. With 40 queued moves, events 1,
                // 15, 30 and 40 reach the native side.
                if(num < 2 || (num % 15 == 0) || touch.action != MotionEvent.ACTION_MOVE || nextTouch == null || nextTouch.action != MotionEvent.ACTION_MOVE) {
                    TouchRetouchLib.nativeTouch(touch.touchX, touch.touchY, touch.action, touch.pointerId);
                }
                touch = nextTouch;
            }
        }

        /**
         * Passes the seconds since the previous frame; for example, 16 ms gives 0.016.
         */
        private void stepEngine() {
            long now = System.currentTimeMillis();
            long frameDelta = now - lastFrameTime;
            lastFrameTime = now;
            TouchRetouchLib.step((float) (frameDelta / 1000.0));
        }

        /**
         * Writes the share file, then opens a chooser with it as a file Uri, using NEW_TASK since
         * it runs on the render thread, and marks the image saved.
         */
        void shareImage() {
            File sharePic = createShareFile();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/jpeg");
            Uri uri = Uri.fromFile(sharePic);
            AppUtils.log("Wipeout", "Uri = " + uri.toString());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.text_email_send_using)));

            TouchRetouchLib.ImageSaved();
            activity.onProcessingDone();
        }

        /**
         * Per-frame order: a new image is taken in first, then queued actions run, then touches
         * are dispatched. An undo queued after a load therefore acts on the new picture, and
         * actions run before the touches of the same frame.
         */
        @Override
        public void onDrawFrame(GL10 gl)
        {
            // Only sets the clear color, white with zero alpha; no clear is issued here.
            gl.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);

            uploadBitmap(gl);
            processSplitImage(gl);

            processActions();
            dispatchTouches();
            stepEngine();

        }

        /**
         * Tells the native side the display rotation and the drawable area. The area is the main
         * layout size, swapped for 90 and 270 as in initControls, and the top and bottom panel
         * heights are the margins.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            AppUtils.log("Wipeout", "Surface changed");
            TouchRetouchLib.surfaceChanged(activity.getWindowManager().getDefaultDisplay().getOrientation());
            AppUtils.log("Wipeout", "orientation = " + activity.getWindowManager().getDefaultDisplay().getOrientation());
            View topPanel = activity.findViewById(R.id.topPanel);
            View bottomPanel = activity.findViewById(R.id.bottomPanel);
            View mainScreenLayout = activity.findViewById(R.id.mainScreenLayout);
            int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();

            switch (rotation) {
                case Surface.ROTATION_0:	{ TouchRetouchLib.SetScreenSize(mainScreenLayout.getWidth(), mainScreenLayout.getHeight()); break; }
                case Surface.ROTATION_90:	{ TouchRetouchLib.SetScreenSize(mainScreenLayout.getHeight(), mainScreenLayout.getWidth()); break; }
                case Surface.ROTATION_180:	{ TouchRetouchLib.SetScreenSize(mainScreenLayout.getWidth(), mainScreenLayout.getHeight()); break; }
                case Surface.ROTATION_270:	{ TouchRetouchLib.SetScreenSize(mainScreenLayout.getHeight(), mainScreenLayout.getWidth()); break; }
            }

            TouchRetouchLib.SetMargins(topPanel.getHeight(), bottomPanel.getHeight());
        }


        /**
         * Runs whenever the render thread gets a new EGL context, so every GL object is rebuilt
         * here. Shaders come first, then native resources, then clone textures, and finally the
         * hint settings and the last tool.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)  {
            AppUtils.log("Wipeout", "Surface created");
            loadShaders();
            // Margins are sent here and again in onSurfaceChanged, along with the layout size.
            TouchRetouchLib.SetMargins(activity.findViewById(R.id.topPanel).getHeight(), activity.findViewById(R.id.bottomPanel).getHeight());

            TouchRetouchLib.initResources(activity.getWindowManager().getDefaultDisplay().getOrientation());

            loadCloneTextures(gl);

            activity.applyHintPreference();

            activity.restoreLastTool();
        }

        /**
         * Uploads five clone brush masks and the clone source marker as textures and hands their
         * names to the native side. One buffer sized for the first mask is reused for the rest, so
         * none of the others may be larger than clonebrushmask00.
         */
        private void loadCloneTextures(GL10 gl) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int[] cloneTextures = new int[5];
            {
                Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonebrushmask00, options);
                IntBuffer data = IntBuffer.allocate(mask.getWidth() * mask.getHeight());
                mask.getPixels(data.array(), 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
                cloneTextures[0] = createTexture(gl, data, mask.getWidth(), mask.getHeight());
                mask.recycle();
                data.clear();
                mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonebrushmask01, options);
                mask.getPixels(data.array(), 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
                cloneTextures[1] = createTexture(gl, data, mask.getWidth(), mask.getHeight());
                mask.recycle();
                data.clear();
                mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonebrushmask02, options);
                mask.getPixels(data.array(), 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
                cloneTextures[2] = createTexture(gl, data, mask.getWidth(), mask.getHeight());
                mask.recycle();
                data.clear();
                mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonebrushmask03, options);
                mask.getPixels(data.array(), 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
                cloneTextures[3] = createTexture(gl, data, mask.getWidth(), mask.getHeight());
                mask.recycle();
                data.clear();
                mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonebrushmask04, options);
                mask.getPixels(data.array(), 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
                cloneTextures[4] = createTexture(gl, data, mask.getWidth(), mask.getHeight());
                mask.recycle();
                data.clear();
                Bitmap cloneSourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clonesource, options);
                cloneSourceBitmap.getPixels(data.array(), 0, cloneSourceBitmap.getWidth(), 0, 0, cloneSourceBitmap.getWidth(), cloneSourceBitmap.getHeight());
                int cloneSourceTexture = createTexture(gl, data, cloneSourceBitmap.getWidth(), cloneSourceBitmap.getHeight());
                cloneSourceBitmap.recycle();
                TouchRetouchLib.setCloneTextures(cloneTextures, cloneSourceTexture);
            }
        }

        /**
         * Creates one RGBA texture from ARGB ints. The byte swap turns 0xAARRGGBB into 0xAABBGGRR;
         * for example, 0xFF112233 becomes 0xFF332211. In little-endian memory those ints lie as R,
         * G, B, A bytes, which is the order GL_RGBA with unsigned bytes reads. The swap covers the
         * whole backing array, not only w times h.
         */
        int createTexture(GL10 gl, IntBuffer texture_buffer, int w, int h)
        {
            int texture_name[] = new int[1];

            gl.glGenTextures(1, texture_name, 0);

            int tex_name = texture_name[0];

            gl.glBindTexture(GL10.GL_TEXTURE_2D, tex_name);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

            // swaps the red and blue channels of every ARGB pixel
            for (int i = 0; i < texture_buffer.array().length; i++) {
                int val = texture_buffer.get(i);
                int swapped =
                    ((val >>> 24) & 0xFF) << 24
                    | ((val & 0xFF) << 16)
                    | (((val >>> 8) & 0xFF) << 8)
                    | ((val >>> 16) & 0xFF);
                texture_buffer.put(i, swapped);
            }

            // Uploads level 0 only; the buffer is read from its current position, which the
            // callers reset with clear before filling.
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, texture_buffer);
            return tex_name;
        }

        /**
         * Cuts the bitmap into square tiles of the given size that overlap by one pixel, so a new
         * tile starts every size - 1 pixels. For 1200x900 at size 512 that gives 3 columns, at x
         * 0, 511 and 1022, and 2 rows: six textures named row by row. The native side then gets
         * the grid, the sizes and the texture names.
         */
        void uploadTiles(GL10 gl, Bitmap bmp, int size)
        {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            imageWidth = width;
            imageHeight = height;
            tileColumns = width % (size - 1) > 0 ? width / (size - 1) + 1 : width / (size - 1);
            tileRows = height % (size - 1) > 0 ? height / (size - 1) + 1 : height / (size - 1);
            int numTiles = tileColumns * tileRows;
            int[] tile_names = new int[numTiles];
            int tile_index = 0;
            IntBuffer textureBuf = pixelBuffer;

            // For a 90 degree picture, tiles are visited column by column, with rows from the last
            // index down, and each tile is rotated a quarter turn. The native side gets height,
            // width and the row and column counts swapped.
            if(MainActivity.orientation == 90) {
                    AppUtils.log("Wipeout", "Orientation is vertical!!!");
                    // offset_y is the height of the short strip, which here is the top row of
                    // tiles. For height 900 it is 389: tile j = 0 copies image rows 0 to 388 into
                    // buffer rows 123 to 511, and tile j = 1 copies image rows 388 to 899.
                    int offset_y = size - ((tileRows * (size - 1) - height) + 1);
                    int offset_x = size - ((tileColumns * (size - 1) - width) + 1);
                    AppUtils.log("Wipeout", "offset_x = " + offset_x + ", offset_y = " + offset_y);
                    for(int i = 0; i < tileColumns; i++) {
                        for(int j = tileRows - 1; j >= 0; j--) {
                            int start_x = (size - 1) * i;
                            int start_y;
                            if(j == 0) {
                                start_y = 0;
                            } else {
                                start_y = (size - 1) * (j - 1) + offset_y - 1;
                            }

                            int draw_x;
                            if(j == 0) {
                                draw_x = (size - offset_y) * size;
                            } else {
                                draw_x = 0;
                            }

                            int draw_picture_size_x;
                            // The last column copies only the remaining width, as in the unrotated
                            // loop.
                            if((size - 1) * (i + 1) >= width) {
                                draw_picture_size_x = size - ((size - 1) * (i + 1) - width + 1);
                            } else {
                                draw_picture_size_x = size;
                            }

                            int draw_picture_size_y;
                            if(j == 0) {
                                draw_picture_size_y = offset_y;
                            } else {
                                draw_picture_size_y = size;
                            }
                            textureBuf.clear();
                            AppUtils.log("Wipeout", "j = " + j + ", i = " + i + "width = " + width + "height = " + height);
                            AppUtils.log("Wipeout", "start_x = " + start_x + " start_y = " + start_y + " draw_picture_size_x = " + draw_picture_size_x + " draw_picture_size_y = " + draw_picture_size_y);
                            bmp.getPixels(textureBuf.array(), 0, size, start_x, start_y, draw_picture_size_x, draw_picture_size_y);

                            textureBuf.clear();
                            AppUtils.log("Wipeout", "start_x = " + start_x + " start_y = " + start_y + " draw_picture_size_x = " + draw_picture_size_x + " draw_picture_size_y = " + draw_picture_size_y);

                            // draw_x is an array offset in pixels, row times size. It is 0 except
                            // for the short top tile, which lands in the lower part of the buffer.
                            bmp.getPixels(textureBuf.array(), draw_x, size, start_x, start_y, draw_picture_size_x, draw_picture_size_y);

                            rotateBuffer(textureBuf, size);

                            // Each tile becomes its own texture; tile_index counts in visiting
                            // order, column by column.
                            tile_names[tile_index] = createTexture(gl, textureBuf, size, size);
                            tile_index++;
                        }
                    }
                    TouchRetouchLib.splitImage2(tile_names, height, width, tileRows, tileColumns, size);
                    return;
            }

            // Unrotated pictures are tiled in row-major order, with edge tiles trimmed to what is
            // left of the image.
            for (int j = 0; j < tileRows; j++)
            {
                for (int i = 0; i < tileColumns; i++)
                {
                    tile_offset_x = (size - 1) * i;
                    tile_offset_y = (size - 1) * j;
                    int draw_picture_size_x;
                    int draw_picture_size_y;
                    // Edge tiles copy only what is left of the image: size - ((size - 1) * (i + 1)
                    // - width + 1). For the third column of a 1200-wide image that is 512 - 334
                    // = 178; inner tiles copy the full 512.
                    if ((size - 1) * (i + 1) >= width)
                        draw_picture_size_x = size - ((size - 1) * (i + 1) - width + 1);
                    else
                        draw_picture_size_x = size;
                    if ((size - 1) * (j + 1) >= height)
                        draw_picture_size_y = size - ((size - 1) * (j + 1) - height + 1);
                    else
                        draw_picture_size_y = size;
                    textureBuf.clear();

                    AppUtils.log("Wipeout", "start_x = " + tile_offset_x + " start_y = " + tile_offset_y + " draw_picture_size_x = " + draw_picture_size_x + " draw_picture_size_y = " + draw_picture_size_y);

                    bmp.getPixels(textureBuf.array(), 0, size, tile_offset_x, tile_offset_y, draw_picture_size_x, draw_picture_size_y);

                    // tile_index stays 0 in this loop, so the slot is j * tileColumns + i.
                    tile_names[tile_index + tileColumns * j + i] = createTexture(gl, textureBuf, size, size);
                }
            }

            TouchRetouchLib.splitImage2(tile_names, width, height, tileColumns, tileRows, size);
        }

        // rotates a square tile of the given size by a quarter turn in place
        private void rotateBuffer(IntBuffer textureBuf, int size) {
            int half = size / 2;
            // Each step moves four pixels around one cycle: left into top, bottom into left, right
            // into bottom, and top into right. This turns the picture clockwise. With an even size
            // such as 512, the 256 by 256 quarter of steps covers every pixel.
            for(int k = 0; k < half; k++) {
                for (int i = 0; i < half; i++) {
                    int last = size - 1;
                    int topIndex = k * size + i;
                    int rightIndex = i * size + (last - k);
                    int bottomIndex = (last - k) * size + (last - i);
                    int leftIndex = (last - i) * size + k;

                    int temp = textureBuf.array()[topIndex];
                    textureBuf.array()[topIndex] = textureBuf.array()[leftIndex];
                    textureBuf.array()[leftIndex] = textureBuf.array()[bottomIndex];
                    textureBuf.array()[bottomIndex] = textureBuf.array()[rightIndex];
                    textureBuf.array()[rightIndex] = temp;
                }
            }
        }

        /**
         * Reads the six shader sources from raw resources and hands each one to the native side.
         */
        void loadShaders()
        {
            TouchRetouchLib.loadResourcesDoubleTexFrag(AppUtils.readRawResource(R.raw.double_tex_frag, activity));
            TouchRetouchLib.loadResourcesDoubleTexVert(AppUtils.readRawResource(R.raw.double_tex_vert, activity));
            TouchRetouchLib.loadResourcesNoTexFrag(AppUtils.readRawResource(R.raw.no_tex_frag, activity));
            TouchRetouchLib.loadResourcesNoTexVert(AppUtils.readRawResource(R.raw.no_tex_vert, activity));
            TouchRetouchLib.loadResourcesSingleTexFrag(AppUtils.readRawResource(R.raw.single_tex_frag, activity));
            TouchRetouchLib.loadResourcesSingleTexVert(AppUtils.readRawResource(R.raw.single_tex_vert, activity));
        }
    }

    /**
     * Handles the plus and minus zoom buttons: zooms one step natively and shows the new value
     * briefly.
     */
    private void zoomPicture(boolean plus) {
        TouchRetouchLib.ZoomPicture(plus);
        showZoomLayout();
        drawZoomValue(TouchRetouchLib.GetZoom());
        scheduleHideZoom();
    }

    /**
     * The badge fades 300 ms later, and only if it is still visible then; the Handler belongs to
     * the calling thread's looper.
     */
    public void scheduleHideZoom()
    {
        zoomLayerVisible = false;
        new Handler().postDelayed(new HideZoomTask(), 300);
    }


    public void showZoomLayout()
    {
        findViewById(R.id.ZoomSizeLayout).setVisibility(View.VISIBLE);
        zoomLayerVisible = true;
    }

    /**
     * Shows the preview only from the INVISIBLE state and fades it after 300 ms; a GONE layout
     * stays hidden.
     */
    private void showBrushSizeLayout()
    {
        View toAnimate = findViewById(R.id.BrushSizeLayout);

        if (toAnimate.getVisibility() == View.INVISIBLE)
        {
            toAnimate.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new HideBrushSizeTask(), 300);
        }
    }

    /**
     * While dragging, the preview is shown except for the clone and move tools.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (lastTool == R.id.BtnClone || lastTool == R.id.BtnMove) {

        } else {
            findViewById(R.id.BrushSizeLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On release the layout goes GONE, so the following showBrushSizeLayout, which needs
     * INVISIBLE, leaves it hidden.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (lastTool == R.id.BtnClone || lastTool == R.id.BtnMove) {

        } else {
            findViewById(R.id.BrushSizeLayout).setVisibility(View.GONE);

            showBrushSizeLayout();
        }
    }

    /**
     * Back from a tool pane. It clears all marks through the queue, closes the panels and switches
     * to the main pane with its tool buttons hidden. It then selects the move tool through the
     * Move button's click handler and slides the main pane in from the left.
     */
    public void OnBack(View view) {
        showProgress();
        queueAction(new PendingAction(PendingAction.CLEAR_ALL));

        hidePanel(PANEL_CLONE_HARDNESS);
        hidePanel(PANEL_CLONE_BRUSH_MENU);
        hidePanel(PANEL_ADDED);

        findViewById(R.id.mainPane).setVisibility(View.VISIBLE);
        findViewById(R.id.toolsPane).setVisibility(View.GONE);

        findViewById(R.id.BtnClone).setVisibility(View.GONE);
        findViewById(R.id.BtnQuickBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnLasso).setVisibility(View.GONE);
        findViewById(R.id.BtnErase).setVisibility(View.GONE);
        findViewById(R.id.BtnSettings).setVisibility(View.GONE);
        findViewById(R.id.BtnGo).setVisibility(View.GONE);

        findViewById(R.id.BtnMove).performClick();

        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        findViewById(R.id.mainPane).startAnimation(slideAnimation);
    }

    /**
     * Opens the object removal pane. It selects the brush through its click handler, shows Go,
     * brush, lasso, eraser and settings, and hides the clone and quick brush buttons. It then
     * slides the tools pane in from the right and stores the pane and tool in WIPE_OUT.
     */
    public void ObjectRemoval(View view) {
        findViewById(R.id.BtnBrush).performClick();
        findViewById(R.id.BtnGo).setVisibility(View.VISIBLE);
        findViewById(R.id.mainPane).setVisibility(View.GONE);
        findViewById(R.id.toolsPane).setVisibility(View.VISIBLE);


        findViewById(R.id.BtnClone).setVisibility(View.GONE);
        findViewById(R.id.BtnBrush).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnQuickBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnLasso).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnErase).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnSettings).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneTarget).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneMode).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneFlip).setVisibility(View.GONE);

        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        findViewById(R.id.toolsPane).startAnimation(slideAnimation);

        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PANEL_VISIBLE","OBJECT_REMOVAL");
        editor.putString("OBJECT_SELECT", "OBJECT_REMOVAL_BRUSH");
        editor.apply();
        ImageView imgbrush = (ImageView) findViewById(R.id.imgBrush);
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        tintImageView(imgbrush,SelectedColor);
    }

    /**
     * UpdateLoop calls this on each tick once an image is ready, with the native undo and redo
     * state.
     */
    public void setUndoRedoEnabled(boolean undoEnabled, boolean redoEnabled) {
        ((RelativeLayout)findViewById(R.id.BtnUndo)).setEnabled(undoEnabled);
        ((RelativeLayout)findViewById(R.id.BtnRedo)).setEnabled(redoEnabled);
    }

    /**
     * Opens the clone stamp pane through the clone target button's click handler. The brush and
     * removal tools are hidden and the clone buttons shown.
     */
    public void ObjectClone(View view) {
        findViewById(R.id.BtnCloneTarget).performClick();
        findViewById(R.id.BtnGo).setVisibility(View.GONE);
        findViewById(R.id.mainPane).setVisibility(View.GONE);
        findViewById(R.id.toolsPane).setVisibility(View.VISIBLE);

        findViewById(R.id.BtnClone).setVisibility(View.GONE);
        findViewById(R.id.BtnQuickBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnLasso).setVisibility(View.GONE);
        findViewById(R.id.BtnErase).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneTarget).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneMode).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneFlip).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnSettings).setVisibility(View.VISIBLE);

        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        findViewById(R.id.toolsPane).startAnimation(slideAnimation);

        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PANEL_VISIBLE","CLONE_STAMP");
        editor.putString("OBJECT_SELECT", "OBJECT_CLONE_BRUSH");
        editor.apply();
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        ImageView imgCloneBrush = (ImageView) findViewById(R.id.imgCloneBrush);
        tintImageView(imgCloneBrush,SelectedColor);
    }

    /**
     * Quick repair hides Go because onTouch runs Go on every release with the quick brush.
     */
    public void QuickRepair(View view) {
        findViewById(R.id.BtnQuickBrush).performClick();
        findViewById(R.id.BtnGo).setVisibility(View.GONE);
        findViewById(R.id.mainPane).setVisibility(View.GONE);
        findViewById(R.id.toolsPane).setVisibility(View.VISIBLE);

        findViewById(R.id.BtnClone).setVisibility(View.GONE);
        findViewById(R.id.BtnQuickBrush).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnBrush).setVisibility(View.GONE);
        findViewById(R.id.BtnLasso).setVisibility(View.GONE);
        findViewById(R.id.BtnErase).setVisibility(View.GONE);
        findViewById(R.id.BtnSettings).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneTarget).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneMode).setVisibility(View.GONE);
        findViewById(R.id.BtnCloneFlip).setVisibility(View.GONE);

        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        findViewById(R.id.toolsPane).startAnimation(slideAnimation);

        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PANEL_VISIBLE","QUICK_REPAIR");
        editor.putString("OBJECT_SELECT", "OBJECT_QUICK_BRUSH");
        editor.apply();
        int SelectedColor = getResources().getColor(R.color.colorAccent);
        ImageView imgQuickBrush = (ImageView) findViewById(R.id.imgQuickBrush);
        tintImageView(imgQuickBrush,SelectedColor);
    }

    /**
     * Settings button; it acts on the stored tool. For the brushes and the clone brush it toggles
     * the added panel, and for the eraser it also shows Clear All. For clone hardness and
     * mirroring it toggles the clone mode or flip mode panel. A panel closes only when it is open
     * and activePanel names the same menu. MOVE and lasso match no branch.
     */
    public void Settings(View view) {

        SharedPreferences pref = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
        String CurrentSelectedObject = pref.getString("OBJECT_SELECT", null);

        if (CurrentSelectedObject.equals("OBJECT_REMOVAL_BRUSH")) {

            hidePanel(PANEL_CLONE_HARDNESS);
            hidePanel(PANEL_CLONE_BRUSH_MENU);

            if (isPanelVisible(PANEL_ADDED) && activePanel == PANEL_REMOVER_MENU) {
                hidePanel(PANEL_ADDED);
            } else {
                hideCloneButtons();
                showPanel(PANEL_ADDED);
                activePanel = PANEL_REMOVER_MENU;
            }

        } else if (CurrentSelectedObject.equals("OBJECT_QUICK_BRUSH")) {
            hidePanel(PANEL_CLONE_HARDNESS);
            hidePanel(PANEL_CLONE_BRUSH_MENU);

            if (isPanelVisible(PANEL_ADDED) && activePanel == PANEL_REMOVER_MENU) {
                hidePanel(PANEL_ADDED);
            } else {
                hideCloneButtons();
                showPanel(PANEL_ADDED);
                activePanel = PANEL_REMOVER_MENU;
            }

        } else if (CurrentSelectedObject.equals("OBJECT_CLONE_BRUSH")) {

            hidePanel(PANEL_CLONE_HARDNESS);
            hidePanel(PANEL_CLONE_BRUSH_MENU);

            // Unlike the brush branches, this one leaves the clone buttons visible in the added
            // panel.
            if(isPanelVisible(PANEL_ADDED) && activePanel == PANEL_REMOVER_MENU) {
                hidePanel(PANEL_ADDED);
            } else {
                showPanel(PANEL_ADDED);
                activePanel = PANEL_REMOVER_MENU;
            }

        } else if (CurrentSelectedObject.equals("OBJECT_REMOVAL_ERASER")) {

            hidePanel(PANEL_CLONE_HARDNESS);
            hidePanel(PANEL_CLONE_BRUSH_MENU);

            if (isPanelVisible(PANEL_ADDED) && activePanel == PANEL_ERASER_MENU) {
                hidePanel(PANEL_ADDED);
            } else {
                hideCloneButtons();
                showPanel(PANEL_ADDED);
                activePanel = PANEL_ERASER_MENU;
            }
            showClearAllButton();

        } else if (CurrentSelectedObject.equals("OBJECT_CLONE_HARDNESS")) {

            hidePanel(PANEL_CLONE_BRUSH_MENU);
            hidePanel(PANEL_ADDED);

            if (isPanelVisible(PANEL_CLONE_HARDNESS) && activePanel == PANEL_REMOVER_MENU) {
                hidePanel(PANEL_CLONE_HARDNESS);
            } else {
                showPanel(PANEL_CLONE_HARDNESS);
                activePanel = PANEL_REMOVER_MENU;
            }

        } else if (CurrentSelectedObject.equals("OBJECT_CLONE_MIRRORING")) {

            if (isPanelVisible(PANEL_CLONE_BRUSH_MENU) && activePanel == PANEL_REMOVER_MENU) {
                hidePanel(PANEL_CLONE_BRUSH_MENU);
            } else {
                showPanel(PANEL_CLONE_BRUSH_MENU);
                activePanel = PANEL_REMOVER_MENU;
            }

            hidePanel(PANEL_CLONE_HARDNESS);
            hidePanel(PANEL_ADDED);

        }
    }

    /**
     * Only the three panel ids map to views; the menu tags 1 to 3 give null.
     */
    private View getPanelView(int panelId) {
        switch (panelId) {
            case PANEL_ADDED: return findViewById(R.id.addedPanel);
            case PANEL_CLONE_BRUSH_MENU: return findViewById(R.id.flipModePanel);
            case PANEL_CLONE_HARDNESS: return findViewById(R.id.cloneModePanel);
        }
        return null;
    }

    private void showPanel(int panelId) {
        View panel = getPanelView(panelId);
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }


    private void showCloneButtons() {
        findViewById(R.id.BtnCloneTarget).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneMode).setVisibility(View.VISIBLE);
        findViewById(R.id.BtnCloneFlip).setVisibility(View.VISIBLE);
    }

    /**
     * Fades the preview and marks it INVISIBLE, the state from which showBrushSizeLayout can show
     * it again.
     */
    class HideBrushSizeTask implements Runnable {
        @Override
        public void run() {
            View toAnimate = findViewById(R.id.BrushSizeLayout);

            if (toAnimate.getVisibility() == View.VISIBLE) {
                Animation fadeAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
                fadeAnimation.setDuration(300);
                toAnimate.startAnimation(fadeAnimation);
                toAnimate.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Same fade for the zoom badge. INVISIBLE is also the state onTouch checks before a quick
     * brush Go.
     */
    class HideZoomTask implements Runnable {
        @Override
        public void run() {
            View toAnimate = findViewById(R.id.ZoomSizeLayout);

            if (toAnimate.getVisibility() == View.VISIBLE) {
                Animation fadeAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
                fadeAnimation.setDuration(300);
                toAnimate.startAnimation(fadeAnimation);
                toAnimate.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Draws the zoom badge on a 1440x960 bitmap: a translucent black rounded box from (120, 120)
     * to (1320, 648) with corner radius 240, and white 336-pixel text on baseline 480. The value
     * is shown as a whole percent; for example, 1.25 gives 125%. Values of 100 or more start at x
     * 336 instead of 420, to fit three digits.
     */
    protected void drawZoomValue(float valueF) {

        ImageView zoomSizePreview = (ImageView)findViewById(R.id.zoomSizeImageView);
        Canvas canvas = new Canvas();

        AppUtils.log("Wipeout", "we really call drawZoomValue here!!!");

        int radius = 960;
        float koef = radius / 80;

        AppUtils.log("Wipeout", "koef = " + koef);

        Bitmap bm = Bitmap.createBitmap((int)(1.5 * radius), radius, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bm);

        Paint paint = new Paint();
        paint.setColor(0x8F000000);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(new RectF(radius / 8, radius / 8, (float)(1.5 * radius - radius / 8), (float)(0.8 * radius - radius / 8)), (float)radius * 0.25F, (float)radius * 0.25F, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);

        paint.setTextSize(radius * 0.35F);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        float textX = radius * 0.4375F;
        int value = (int)(valueF * 100);
        if(value >= 100) {
            textX = radius * 0.35F;
            canvas.drawText(String.valueOf(value) + "%", textX, radius * 0.5F, paint);
        } else {
            canvas.drawText(String.valueOf(value) + "%", textX, radius * 0.5F, paint);
        }

        zoomSizePreview.setImageBitmap(bm);
    }

    /**
     * The GL view follows the activity. Its onPause stops the render thread and, by default,
     * releases the EGL context, and onResume restarts it. onSurfaceCreated then rebuilds the GL
     * resources.
     */
    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    /**
     * singleTouchMode is cleared here, so the seek bar is made visible on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AppUtils.log("touchretouch1", "Before check that is needed device");

        singleTouchMode = false;

        SeekBar brushSizeBar = (SeekBar) findViewById(R.id.seekBar);

        if (singleTouchMode) {
            brushSizeBar.setVisibility(View.GONE);
        } else {
            brushSizeBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The size is progress + 2, capped at 208 once 1.2 times it exceeds 250. Progress 206 gives
     * 208 (249.6, kept), while progress 210 gives 212, which becomes 208. The preview and the
     * native brush get the same value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newBrushSize = progress + 2;

        if(newBrushSize * 1.2 > 250) {
            newBrushSize = 208;
        }
        drawBrushPreview(newBrushSize);
        TouchRetouchLib.SetBrushSize(newBrushSize);
    }
}
