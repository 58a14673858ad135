/*
 * Robolectric tests of the launcher screen, StartActivity, read through its public view fields and
 * the intents it starts. Each test starts from reset app statics, an AsyncTask executor that drops
 * every task, and a freshly set-up activity. It then clicks a view or calls a callback and pops
 * the next started intent from the application's shadow. Each read consumes one intent, so clicks
 * and reads must come in the same order.
 */
package com.image.object.remover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Order matters: assertArrayEquals compares element by element with what the gallery click
     * requests, writing first, then reading.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String PKG = "com.image.object.remover";

    private StartActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        // Tasks given to this executor are dropped, so AsyncTasks the activity starts while
        // setting up never run and every test sees the screen without their results.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Gives the next queued started-activity intent, or null when nothing was started since the
     * last read; tests use the null to show a click started nothing.
     */
    private Intent next() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private String nextClass() {
        return next().getComponent().getClassName();
    }

    @Test
    public void homeScreenIsFullScreenAndScaledToTheDisplay() {
        // Sizes follow a 720 x 1280 layout scaled by the display height and truncated by integer
        // division: on a display 1920 high the bottom bar is 1920 * 180 / 1280 = 270 and each icon
        // 120. The native ad box follows the width instead, at 500/720 of it, so a width of 1080
        // gives 750.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = AdManager.getInstance().screenWidth;
        int height = AdManager.getInstance().screenHeight;
        assertEquals(metrics.widthPixels, width);
        assertEquals(metrics.heightPixels, height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(height * 180 / 1280, activity.bottomLayout.getLayoutParams().height);
        assertEquals(height * 80 / 1280, activity.moreIcon.getLayoutParams().width);
        assertEquals(height * 80 / 1280, activity.savedIcon.getLayoutParams().height);
        ViewGroup.LayoutParams box = activity.nativeAdLayout.getLayoutParams();
        assertEquals(width, box.width);
        assertEquals(width * 500 / 720, box.height);
    }

    @Test
    public void galleryAsksForStorageThenBrowsesAndStaysWhenDenied() {
        // The click records a request for both permissions and also starts the permission request
        // intent, which is popped here so later reads see only what the result callback starts.
        activity.galleryText.performClick();
        assertArrayEquals(PERMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(0, PERMS, new int[]{denied, denied});
        assertNull(next());
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(0, PERMS, new int[]{granted, granted});
        assertEquals(BrowseActivity.class.getName(), nextClass());
    }

    @Test
    public void savedOpensTheGridWithPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        activity.savedButton.performClick();
        assertEquals(GridActivity.class.getName(), nextClass());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        activity.shareButton.performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending is checked: a newline, then the store web link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://play.google.com/store/apps/details?id=" + PKG));
    }

    @Test
    public void rateAndMoreOpenTheStoreElseTheWeb() {
        activity.rateButton.performClick();
        // Without activity checking, Robolectric records any intent, so the market: links appear
        // just as built.
        assertEquals("market://details?id=" + PKG, next().getDataString());
        activity.moreButton.performClick();
        assertEquals("market://search?q=pub:Sample%20Studio", next().getDataString());

        String rateWeb = "http://play.google.com/store/apps/details?id=" + PKG;
        String moreWeb = "https://play.google.com/store/search?q=pub:Sample%20Studio";
        Application app = activity.getApplication();
        // From here startActivity throws ActivityNotFoundException for an intent nothing resolves;
        // a browser is registered only for the two web links, so the market: links fail and the
        // clicks must fall back to the web links.
        shadowOf(app).checkActivities(true);
        for (String url : new String[]{rateWeb, moreWeb}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        activity.rateButton.performClick();
        assertEquals(rateWeb, next().getDataString());
        activity.moreButton.performClick();
        assertEquals(moreWeb, next().getDataString());
    }

    /**
     * Presses back to show the rating dialog, taps one button, then runs the main looper so the
     * work the click posts is done before the check that the dialog closed. Each call opens a new
     * dialog.
     */
    private void pickInRatePrompt(int button) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backShowsTheRatePrompt() {
        pickInRatePrompt(DialogInterface.BUTTON_POSITIVE);
        Intent store = next();
        assertEquals("market://details?id=" + PKG, store.getDataString());
        // Positive opens the store page as a new task, negative closes the dialog and starts
        // nothing, and neutral finishes the activity, so it is tried last.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        pickInRatePrompt(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next());
        assertFalse(activity.isFinishing());
        pickInRatePrompt(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }
}
