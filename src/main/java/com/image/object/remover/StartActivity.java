/*
 * Home screen that sizes its views from the screen dimensions and sends taps to browsing, the
 * saved-image grid, sharing, rating or more apps, while preparing ads. onCreate stores the display
 * size in the shared AdManager before initViews scales the layout, reads and encrypts a bundled
 * asset, and starts FetchDataTask if online. That task sends a request, keeps the returned data
 * array, and on the main thread passes it to loadAdsConfig, which sorts the entries into ad lists
 * and starts a timer that later shows a native ad. Gallery and saved taps store a mode and check
 * storage permissions; if a request was needed, they resume in onRequestPermissionsResult.
 */
package com.image.object.remover;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdManager;
import app.ads.ApiClient;
import app.ads.CryptoUtil;
import app.ads.LogoDownloadTask;
import app.lib.core.util.AppUtils;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout topLayout;
    TextView galleryText;
    LinearLayout bottomLayout;
    LinearLayout savedButton,  shareButton,  rateButton,  moreButton;
    ImageView savedIcon,  shareIcon,  rateIcon,  moreIcon;
    TextView savedText,  shareText,  rateText,  moreText;

    /**
     * Singleton shared with the ads code. onCreate stores the screen size here, and setupLayouts,
     * loadAdsConfig and StartCountdownTimer read or fill it.
     */
    AdManager config = AdManager.getInstance();
    /**
     * The screen handleSelectedMode opens: 1 for browse, 3 for the saved grid, 2 for nothing. It
     * is kept in a field because a permission request returns later through
     * onRequestPermissionsResult, which needs the mode chosen before the request.
     */
    int selectedMode = 1;
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final int permissionRequestCode = 100;
    private final int secondaryRequestCode = 200;
    ApiClient apiClient = new ApiClient();
    /**
     * Set by FetchDataTask from the response's data array; it stays null until a request parses.
     */
    JSONArray dataArray;
    /**
     * Container for the native ad. setupLayouts sizes it, and StartCountdownTimer fills it when it
     * finishes.
     */
    FrameLayout nativeAdLayout;
    /**
     * Input to readAsset. Callers must set it first, because readAsset takes the asset name from
     * this field rather than from a parameter.
     */
    public String assetName;

    /**
     * Must run after the content view is set and the display size is stored, because every size
     * below comes from config's screen fields.
     */
    private void initViews() {
        nativeAdLayout = (FrameLayout) findViewById(R.id.native_Ad);
        topLayout = (LinearLayout) findViewById(R.id.linear1);
        galleryText = (TextView) findViewById(R.id.gallery_text);
        bottomLayout = (LinearLayout) findViewById(R.id.linear2);
        savedButton = (LinearLayout) findViewById(R.id.saved_btn);
        savedIcon = (ImageView) findViewById(R.id.saved_icon);
        savedText = (TextView) findViewById(R.id.saved_text);
        shareButton = (LinearLayout) findViewById(R.id.share_btn);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareText = (TextView) findViewById(R.id.share_text);
        rateButton = (LinearLayout) findViewById(R.id.rate_btn);
        rateIcon = (ImageView) findViewById(R.id.rate_icon);
        rateText = (TextView) findViewById(R.id.rate_text);
        moreButton = (LinearLayout) findViewById(R.id.more_btn);
        moreIcon = (ImageView) findViewById(R.id.more_icon);
        moreText = (TextView) findViewById(R.id.more_text);

        // Needs the view fields above, so it runs only after every lookup.
        setupLayouts();

        // Integer math against a 720 px reference width. At width 1080, 1080*50/720 gives 75 px
        // for the title and 1080*25/720 gives 37 px for the labels.
        galleryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth * 50 / 720));
        savedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth * 25 / 720));
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth * 25 / 720));
        rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth * 25 / 720));
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth * 25 / 720));

        galleryText.setTypeface(config.typeface);
        savedText.setTypeface(config.typeface);
        shareText.setTypeface(config.typeface);
        rateText.setTypeface(config.typeface);
        moreText.setTypeface(config.typeface);

        // This activity listens for all five views, and onClick tells them apart by reference.
        galleryText.setOnClickListener(this);
        savedButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Scales against a 720 by 1280 reference screen with integer division, so every result rounds
     * down.
     */
    private void setupLayouts() {
        int height = config.screenHeight;
        int width = config.screenWidth;

        // One params object is shared by all five views, so changing it later alters every one.
        // Weight 1 lets them share their parent's free space.
        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A margin of width/720 is 1 px for widths from 720 to 1439 and 0 below 720.
        galleryParams.leftMargin = (width * 1 / 720);
        galleryParams.rightMargin = (width * 1 / 720);
        galleryParams.topMargin = (width * 1 / 720);
        galleryParams.bottomMargin = (width * 1 / 720);
        galleryText.setLayoutParams(galleryParams);
        moreButton.setLayoutParams(galleryParams);
        shareButton.setLayoutParams(galleryParams);
        rateButton.setLayoutParams(galleryParams);
        savedButton.setLayoutParams(galleryParams);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // At height 1920 the bottom bar is 1920*180/1280 = 270 px. The object from getLayoutParams
        // is changed in place.
        bottomParams.height = (height * 180 / 1280);

        // Icons are square and sized from the height. At 1920 they are 120 px, with a 1920*5/1280
        // = 7 px bottom margin after truncation.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((height * 80 / 1280), (height * 80 / 1280));
        iconParams.bottomMargin = (height * 5 / 1280);
        savedIcon.setLayoutParams(iconParams);
        shareIcon.setLayoutParams(iconParams);
        rateIcon.setLayoutParams(iconParams);
        moreIcon.setLayoutParams(iconParams);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nativeAdLayout.getLayoutParams();
        layoutParams.width = width;
        // Keeps a 720:500 shape, so at width 1080 the ad area is 750 px tall.
        layoutParams.height = (width * 500 / 720);
    }

    private void openBrowseActivity() {
        startActivity(new Intent(getApplicationContext(), BrowseActivity.class));
    }

    /**
     * Any value other than 1 or 3 opens nothing.
     */
    private void handleSelectedMode() {
        if (selectedMode == 1) {
            openBrowseActivity();
        } else if (selectedMode == 2) {

        } else if (selectedMode == 3) {
            startActivity(new Intent(this, GridActivity.class));
        }
    }

    /**
     * Reads the whole asset named by assetName as UTF-8. On IOException it returns an empty
     * string.
     */
    public String readAsset(Context context) {
        try {
            // The UTF-8 charset is named explicitly, so the decoded text does not depend on the
            // device default.
            return new String(AppUtils.readAll(context.getAssets().open(assetName)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the CryptoUtil encryption of text under a fixed key, or an empty string if that call
     * throws.
     */
    public String encrypt(String text) {
        String encryptText = "";
        try {
            encryptText = CryptoUtil.encryptText("YourSecKey", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptText;
    }

    /**
     * Replaces the default Back handling with a cancelable rating dialog. The activity is not
     * finished here; that is left to the dialog's buttons, where EXIT finishes it and NO, THANKS
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setTitle("Rate this app").setMessage("If you enjoy this app, please take a moment to rate this app. It won't take more than a minute. Thank you for your support!\n\n- Jordan Ellis").setPositiveButton("RATE", new StartRateListener(this)).setNegativeButton("NO, THANKS", new StartCancelListener(this)).setNeutralButton("EXIT", new StartExitListener(this)).create().show();
    }

    // Splits the server's ad entries into the ad manager's lists and starts loading the ads.
    void loadAdsConfig() {
        try {
            // A missing or empty array leaves every ad list untouched and starts nothing.
            if (dataArray == null || dataArray.length() <= 0) return;
            try {
                // Each entry goes to the first key it has, checked in the order ads, int, ntv_big,
                // ntv_small, and entries with none are skipped. Package and logo are appended
                // together, so each pair of lists keeps matching indices.
                for (int i=0; i<dataArray.length(); i++) {
                    if (dataArray.getJSONObject(i).has("ads")) {
                        config.bannerList.add(dataArray.getJSONObject(i).getString("package"));
                        config.bannerFileNames.add(dataArray.getJSONObject(i).getString("logo"));
                    } else if (dataArray.getJSONObject(i).has("int")) {
                        config.interstitialList.add(dataArray.getJSONObject(i).getString("package"));
                        config.interstitialFileNames.add(dataArray.getJSONObject(i).getString("logo"));
                    } else if (dataArray.getJSONObject(i).has("ntv_big")) {
                        config.iconList.add(dataArray.getJSONObject(i).getString("package"));
                        config.iconFileNames.add(dataArray.getJSONObject(i).getString("logo"));
                    } else if (dataArray.getJSONObject(i).has("ntv_small")) {
                        config.gifPaths.add(dataArray.getJSONObject(i).getString("package"));
                        config.gifNames.add(dataArray.getJSONObject(i).getString("logo"));
                    }
                }

                // Unit ids come from the first entry only. If it lacks one of these keys,
                // getString throws and nothing is loaded, but the lists above stay filled.
                config.bannerAdUnitId = dataArray.getJSONObject(0).getString("banner");
                config.interstitialAdUnitId = dataArray.getJSONObject(0).getString("interstitial");
                config.nativeAdUnitId = dataArray.getJSONObject(0).getString("native");
                config.facebookPlacementId = dataArray.getJSONObject(0).getString("fb_inter");

                config.loadAdMobInterstitial(this);
                config.loadInterstitial(getApplicationContext());
                config.loadNativeAd(getApplicationContext());

                // Runs after the loop, so the interstitial file name list is complete when it is
                // passed on.
                new LogoDownloadTask(this, config.interstitialFileNames).execute();
                // Finishes after 3.5 s; the one-second ticks do nothing, and onFinish shows the
                // native ad.
                new StartCountdownTimer(this, 3500L, 1000L).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {}
    }

    @Override
    public void onClick(View v) {
        if(v == galleryText)  {
            // The mode is stored before the permission check, so a later permission result opens
            // the right screen.
            selectedMode = 1;
            if (hasPermissions(this, permissions)) {
                handleSelectedMode();
            } else {
                requestPermissions(this, permissions);
            }
        } else if (v == savedButton) {
            selectedMode = 3;
            if (hasPermissions(this, permissions)) {
                handleSelectedMode();
            } else {
                requestPermissions(this, permissions);
            }
        } else if (v == shareButton) {
            // Shares a text link to the app's store page built from the package name. If no app
            // can take it, a toast is shown.
            String message = "Hey, You can remove any object from image or pimples from skin using this app. Download app from here:\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                startActivity(Intent.createChooser(sendIntent, "Share App by..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == rateButton) {
            try {
                // Tries the store app's market URI first and falls back to the web address when no
                // app handles that scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (v == moreButton) {
            try {
                // Same market-then-web fallback, here for a publisher search.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample%20Studio")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample%20Studio")));
            }
        }
    }

    /**
     * Runs the request off the main thread and leaves the result in dataArray. The String result
     * is always null, so only dataLoaded tells onPostExecute whether to continue.
     */
    private class FetchDataTask extends AsyncTask<String, String, String> {

        /**
         * Set only when the response parses into a data array; onPostExecute reads it on the main
         * thread.
         */
        boolean dataLoaded = false;

        @Override
        protected String doInBackground(String... args) {
            String response;
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("app", getPackageName()));
                // Set just before readAsset, which reads this field; it replaces the name onCreate
                // used earlier.
                assetName = "getlist.json";

                // A null response would throw at contains and be caught below, ending the task
                // like any other failure.
                response = apiClient.request(encrypt(readAsset(getApplicationContext())), "POST", params);
                if (!response.contains("data")) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                // A substring match on data does not guarantee a data array, so parsing can still
                // fail, and then dataLoaded stays false.
                dataArray = new JSONObject(response).getJSONArray("data");
                dataLoaded = true;
            } catch (Exception exception) {}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dataLoaded)
                loadAdsConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        try {
            // Installs a VM policy built with no checks enabled, replacing the current one.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // SDK setup failures are printed and startup carries on.
            MobileAds.initialize(this, getResources().getString(R.string.app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.ASHEN_SKY));
        } catch (Exception e) {}

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored on the shared config before initViews so that every scaled size uses the real
        // screen.
        config.screenHeight = displayMetrics.heightPixels;
        config.screenWidth = displayMetrics.widthPixels;

        // Set just before the call because readAsset reads this field; the encrypted text becomes
        // config.imageBasePath.
        assetName = "getbanner.json";
        config.imageBasePath = encrypt(readAsset(getApplicationContext()));
        config.advanceBannerIndex();

        initViews();

        // Without a connection no ad data is fetched, so loadAdsConfig and the countdown never
        // run.
        if(config.isNetworkConnected(getApplicationContext()))
            new FetchDataTask().execute();
    }

    /**
     * Continues a gallery or saved tap after the system prompt. Only the first result, the write
     * permission, decides, and on denial nothing opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // check if permissions are granted or not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleSelectedMode();
        }
    }

    /**
     * Reloads the banner image each time the activity resumes; StartCountdownTimer also calls this
     * directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        config.loadBannerImage((ImageView) findViewById(R.id.banner_ad), getApplicationContext());
    }

    /**
     * Asks for the permissions with request code 0, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestPermissions(AppCompatActivity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    /**
     * Returns false at the first permission not granted; an empty array gives true.
     */
    public boolean hasPermissions(AppCompatActivity activity, String[] permissions) {
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
