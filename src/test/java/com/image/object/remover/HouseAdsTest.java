/*
 * Robolectric tests of AdManager, the singleton that holds the app's ad lists and unit ids, and of
 * how StartActivity fills it. Some tests start the local ad-config server on port 8089 with the
 * activity and wait for the config and logo downloads. Others fill AdManager's public lists by
 * hand and drive its interstitial, index, timer and network methods directly. Private AdManager
 * state is read by reflection. Statics are reset before each test, and any server is stopped
 * afterwards so the port is free for the next test.
 */
package com.image.object.remover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.AdManager;
import app.ads.LogoDownloadTask;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdManager ads;
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        ads = AdManager.getInstance();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Reads a private field of the current AdManager by reflection. The value comes back boxed, so
     * an expected literal compares as an Integer for the indexes and a Boolean for adsEnabled.
     */
    private Object field(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ads);
    }

    /**
     * Every store page the ads open must carry FLAG_ACTIVITY_NEW_TASK. Returns the page's URI and
     * throws when nothing was started.
     */
    private String nextStorePage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent.getDataString();
    }

    private StartActivity startWithServer() throws Exception {
        // AsyncTasks run normally here, so the activity's config request reaches this server and
        // its data folder.
        server = adserver.AdConfigServer.start(8089, new File("stubs/adserver"));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // That folder's config names two interstitial logos, so once both files are listed the
        // downloads are done. The 3.5 s jump then runs main-looper posts delayed that long before
        // the test looks at the screen.
        TestSupport.waitFor(() -> ads.interstitialFiles.size() == 2);
        TestSupport.idleFor(3500);
        return activity;
    }

    @Test
    public void configFromTheServerFillsTheAds() throws Exception {
        StartActivity activity = startWithServer();
        // The expected values are those in the server's ads.json; each entry lands in the list for
        // its kind, in file order.
        assertEquals(Arrays.asList("com.example.adsdemo.banner"), ads.bannerList);
        assertEquals(Arrays.asList("banner_logo.png"), ads.bannerFileNames);
        assertEquals(Arrays.asList("com.example.adsdemo.interstitial.one", "com.example.adsdemo.interstitial.two"), ads.interstitialList);
        assertEquals(Arrays.asList("inter_one.png", "inter_two.png"), ads.interstitialFileNames);
        assertEquals(Arrays.asList("com.example.adsdemo.nativebig"), ads.iconList);
        assertEquals(Arrays.asList("com.example.adsdemo.nativesmall"), ads.gifPaths);
        assertEquals("test-banner-unit", ads.bannerAdUnitId);
        assertEquals("test-interstitial-unit", ads.interstitialAdUnitId);
        assertEquals("test-native-unit", ads.nativeAdUnitId);
        assertEquals("test-fb-interstitial-placement", ads.facebookPlacementId);
        File logos = new File(app.getFilesDir(), "logos");
        // Each logo is saved under files/logos with the name the config gives it, at the same
        // position as in the name list, and is not empty.
        for (int i = 0; i < 2; i++) {
            File file = new File(ads.interstitialFiles.get(i));
            assertEquals(new File(logos, ads.interstitialFileNames.get(i)), file);
            assertTrue(file.length() > 0);
        }
        assertEquals(1, activity.nativeAdLayout.getChildCount());
        assertTrue(activity.findViewById(R.id.banner_ad).hasOnClickListeners());
    }

    @Test
    public void bannerAndIconTapsOpenTheStorePage() throws Exception {
        StartActivity activity = startWithServer();
        activity.findViewById(R.id.banner_ad).performClick();
        assertEquals("market://details?id=com.example.adsdemo.banner", nextStorePage());
        activity.nativeAdLayout.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.adsdemo.nativebig", nextStorePage());
    }

    private Activity hostWithInterstitialFiles() throws Exception {
        // Writes two 8 x 8 blue PNGs and appends path, package and file name to the three
        // interstitial lists at the same position, so index i names one ad in all three.
        for (String name : new String[]{"one", "two"}) {
            File file = TestSupport.writePicture(new File(app.getFilesDir(), name + ".png"), 8, 8, Color.BLUE);
            ads.interstitialFiles.add(file.getPath());
            ads.interstitialList.add("com.example." + name);
            ads.interstitialFileNames.add(name + ".png");
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent showLocal(Activity host) {
        // Calls until one call shows an interstitial, checking that every refused call started
        // nothing.
        while (!ads.showLocalInterstitial(host)) {
            assertNull(shadowOf(host).getNextStartedActivity());
        }
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void localInterstitialShowsTheNextPictureAndPausesAds() throws Exception {
        Activity host = hostWithInterstitialFiles();
        for (String name : new String[]{"one", "two"}) {
            Intent intent = showLocal(host);
            assertEquals(AdsInterstitial.class.getName(), intent.getComponent().getClassName());
            assertEquals(false, field("adsEnabled"));
            AdsInterstitial screen = Robolectric.buildActivity(AdsInterstitial.class, intent).setup().get();
            ImageView image = screen.findViewById(R.id.interstitial_image);
            assertNotNull(image.getTag());
            image.performClick();
            // The tap opens the store page of the ad shown, first one and then two, so each show
            // moves on to the next picture.
            assertEquals("market://details?id=com.example." + name, nextStorePage());
            screen.findViewById(R.id.interstitial_close).performClick();
            assertTrue(screen.isFinishing());
        }
        // The timer turns ads back on 18 s after restartTimer: they are still off at 17999 ms and
        // on one millisecond later.
        ads.restartTimer();
        TestSupport.idleFor(17999);
        assertEquals(false, field("adsEnabled"));
        TestSupport.idleFor(1);
        assertEquals(true, field("adsEnabled"));
    }

    @Test
    public void editorShowsTheAdMobBanner() throws Exception {
        // No server runs, so the banner's unit id is whatever a fresh AdManager holds; the test
        // only requires the AdView to use it.
        File picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "p.jpg"), 64, 48, Color.RED);
        Intent intent = new Intent(app, MainActivity.class).setData(Uri.fromFile(picture));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View banner = ((FrameLayout) editor.findViewById(R.id.adbar)).getChildAt(0);
        assertEquals(ads.bannerAdUnitId, ((AdView) banner).getAdUnitId());
    }

    @Test
    public void loadAdsConfigSortsEntriesAndStopsAtAMissingKey() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Background tasks are only collected, never run, so no logo is downloaded.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // org.json accepts unquoted names and values. The first object gives the unit ids, and
        // later entries go by key: ads to banners (a, c), int to interstitials (v), ntv_big to
        // icons (g) and ntv_small to gifPaths (s). The entry with both int and ads counts only as
        // a banner. The entry with only other joins no list, and the entries after it are still
        // read.
        activity.dataArray = new JSONArray("[{banner:b,interstitial:i,native:n},"
                + "{ntv_small:1,package:s,logo:s.png},{int:1,ads:1,package:a,logo:a.png},{other:1,package:o,logo:o.png},"
                + "{int:1,package:v,logo:v.png},{ntv_big:1,package:g,logo:g.png},{ads:1,package:c,logo:c.png}]");
        activity.loadAdsConfig();
        assertEquals(Arrays.asList("a", "c"), ads.bannerList);
        assertEquals(Arrays.asList("a.png", "c.png"), ads.bannerFileNames);
        assertEquals(Arrays.asList("v"), ads.interstitialList);
        assertEquals(Arrays.asList("v.png"), ads.interstitialFileNames);
        assertEquals(Arrays.asList("g"), ads.iconList);
        assertEquals(Arrays.asList("g.png"), ads.iconFileNames);
        assertEquals(Arrays.asList("s"), ads.gifPaths);
        assertEquals(Arrays.asList("s.png"), ads.gifNames);
        assertEquals("n", ads.nativeAdUnitId);
        // After 3.5 s exactly one task is queued, and because it never runs, the native box stays
        // empty.
        TestSupport.idleFor(3500);
        assertEquals(1, tasks.size());
        assertEquals(0, activity.nativeAdLayout.getChildCount());
    }

    @Test
    public void advanceIndexesWrapToZero() throws Exception {
        // From a fresh AdManager the first advance gives 0; with two banners the index then goes
        // to 1 and wraps back to 0.
        ads.bannerList.addAll(Arrays.asList("a", "b"));
        for (int expected : new int[]{0, 1, 0}) {
            ads.advanceBannerIndex();
            assertEquals(expected, field("bannerIndex"));
        }
        // With one icon the icon index stays 0, and the interstitial index also stays 0 on an
        // empty list.
        ads.iconList.add("a");
        for (int i = 0; i < 2; i++) {
            ads.advanceIconIndex();
            assertEquals(0, field("iconIndex"));
            ads.advanceInterstitialIndex();
            assertEquals(0, field("interstitialIndex"));
        }
    }

    @Test
    public void networkConnectedWhenMobileOrWifiIs() {
        // A null context counts as offline, and Robolectric's default network counts as connected.
        // Types 0 and 1 are mobile and Wi-Fi: with both disconnected the device is offline, and
        // Wi-Fi connected alone is enough.
        assertFalse(ads.isNetworkConnected(null));
        assertTrue(ads.isNetworkConnected(app));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type = 0; type < 2; type++) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(ads.isNetworkConnected(app));
        shadowOf(manager).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ads.isNetworkConnected(app));
    }

    @Test
    public void localAndFallbackChainWithAndWithoutFiles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no files every local attempt is refused and ads stay on; the fallback then starts
        // nothing but still turns ads off.
        for (int i = 0; i < 20; i++) {
            assertFalse(ads.showLocalInterstitial(host));
        }
        assertEquals(true, field("adsEnabled"));
        ads.showInterstitialWithFallback(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(false, field("adsEnabled"));

        host = hostWithInterstitialFiles();
        int shown = 0;
        // Only one of the twenty fallback calls has to show something, so the test does not rely
        // on any single call.
        for (int i = 0; i < 20; i++) {
            ads.showInterstitialWithFallback(host);
            shown += shadowOf(host).getNextStartedActivity() != null ? 1 : 0;
        }
        assertTrue(shown > 0);
    }

    @Test
    public void serverWithoutDataLeavesListsEmptyAndLogosDownloadInOrderWithoutTheMissing() throws Exception {
        // This folder's ads.json lists its entries under list. With it, the activity's config
        // array stays null and the banner list stays empty.
        File dir = tmp.newFolder();
        new File(dir, "logos").mkdir();
        Files.write(new File(dir, "ads.json").toPath(), "{\"list\":[{\"ads\":\"1\",\"package\":\"p\",\"logo\":\"one.png\"}]}".getBytes());
        for (String name : new String[]{"inter_one.png", "inter_two.png"}) {
            Files.copy(new File("stubs/adserver/logos", name).toPath(), new File(dir, "logos/" + name).toPath());
        }
        server = adserver.AdConfigServer.start(8089, dir);
        // missing.png has no file in the logos folder, so the server answers its download with
        // 404.
        ads.interstitialFileNames.addAll(Arrays.asList("missing.png", "inter_two.png", "inter_one.png"));
        ads.interstitialList.addAll(Arrays.asList("p.missing", "p.two", "p.one"));
        // One thread runs the activity's tasks and the logo task in the order they are submitted.
        // shutdown followed by awaitTermination waits for all of them, and idle then runs what
        // they posted to the main looper.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        new LogoDownloadTask(activity, ads.interstitialFileNames).execute();
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        TestSupport.idle();
        assertNull(activity.dataArray);
        assertTrue(ads.bannerList.isEmpty());
        File logos = new File(app.getFilesDir(), "logos");
        // Only the two logos that were found are kept, in the order of the name list, and the
        // missing one is left out.
        assertEquals(Arrays.asList(new File(logos, "inter_two.png").getPath(), new File(logos, "inter_one.png").getPath()), ads.interstitialFiles);
    }
}
