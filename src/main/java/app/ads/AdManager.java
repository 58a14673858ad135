/*
 * Chooses and shows ads from several sources: AdMob banners, native ads and interstitials,
 * Facebook interstitials, StartApp ads, and images named in lists that Glide loads into views.
 * Random draws pick which source to try, and a source that is not ready falls through to another.
 * A successful interstitial show calls restartTimer, which clears adsEnabled so that
 * maybeShowInterstitial shows nothing until that flag is set true again. Every caller shares one
 * instance through getInstance, including the loaded ad objects and the rotating indices into
 * lists that callers fill. Most failures are caught and dropped, so a failed ad shows nothing
 * rather than crashing.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.image.object.remover.AdsInterstitial;
import com.image.object.remover.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import app.ads.listener.AdEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps all ad state in public or package fields of the single shared instance, so callers can
 * read and change it directly.
 */
public class AdManager {

    public static AdManager instance = null;

    /**
     * Reference screen size for scaling; showNativeAd divides sizes by 720 and 1280, so at these
     * defaults the scale factor is 1.
     */
    public int screenWidth = 720;
    public int screenHeight = 1280;
    public ArrayList<String> pathList = new ArrayList<String>();
    public final String appName = "Object Remover";

    /**
     * Not read anywhere in this class.
     */
    public final String codeKey = "zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf";

    public String bannerAdUnitId                = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public String interstitialAdUnitId          = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public String nativeAdUnitId                = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public String facebookPlacementId           = "YOUR_FACEBOOK_PLACEMENT_ID";
    boolean adsEnabled                          = true;

    InterstitialAd facebookInterstitial;
    UnifiedNativeAd nativeAd;
    public Typeface typeface;

    CountDownTimer adTimer                      = null;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;

    /**
     * -1 means no banner chosen yet, and advanceBannerIndex must run before loadBannerImage can
     * index bannerFileNames.
     */
    int bannerIndex = -1;
    public ArrayList<String> bannerList         = new ArrayList<>();
    public ArrayList<String> bannerFileNames    = new ArrayList<>();
    public String imageBasePath                 = "";

    /**
     * Indexes interstitialFiles, and not interstitialList, both in advanceInterstitialIndex and in
     * loadInterstitialImage.
     */
    int interstitialIndex                       = -1;
    public ArrayList<String> interstitialList   = new ArrayList<String>();
    public ArrayList<String> interstitialFileNames = new ArrayList<String>();
    public ArrayList<String> interstitialFiles  = new ArrayList<String>();

    int iconIndex = -1;
    public ArrayList<String> iconList           = new ArrayList<String>();
    public ArrayList<String> iconFileNames      = new ArrayList<String>();

    int gifIndex                                = -1;
    public ArrayList<String> gifPaths           = new ArrayList<String>();
    public ArrayList<String> gifNames           = new ArrayList<String>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }

        return instance;
    }

//    banner
    public void showBannerAd(Context context, FrameLayout bannerContainer, Handler handler){
        com.google.android.gms.ads.AdView bannerAd = new com.google.android.gms.ads.AdView(context);
        bannerAd.setAdUnitId(bannerAdUnitId);
        bannerAd.setAdSize(AdSize.SMART_BANNER);

        // Load events for this banner go to AdEventListener along with the caller's handler.
        bannerAd.setAdListener(new AdEventListener(context,handler));

        // The banner wraps its content and sits at the bottom centre of the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER);

        bannerContainer.addView(bannerAd, layoutParams);

        // The request is made only after the view is in the container.
        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);
    }


//    interstitial ads
    public void loadInterstitial(Context context){
        try {
            // Each call replaces the previous Facebook interstitial. If loadAd throws, the field
            // still holds the new ad, which is not loaded.
            facebookInterstitial = new InterstitialAd(context, facebookPlacementId);
            facebookInterstitial.loadAd();
        } catch (Exception e){
            return;
        }

    }
    public boolean showLocalInterstitial(Activity activity){
        // nextInt(3) returns 0, 1 or 2, so only 2 skips the local ad; a local ad is tried two
        // times in three.
        int n = new Random().nextInt(3);
        if (n > 1) {
            return false;
        }
        if(interstitialFiles != null && interstitialFiles.size()>0) {
            // Only checks that the list has entries before opening AdsInterstitial.
            activity.startActivity(new Intent(activity, AdsInterstitial.class));
            restartTimer();
            return true;
        } else {
            return false;
        }
    }
    /**
     * The StartApp ad runs both when the local ad is skipped and when it throws.
     */
    public void showInterstitialWithFallback(Activity activity){
        try {
            if (showLocalInterstitial(activity) == false) {
                showStartAppAd(activity);
            }
        } catch( Exception e ){
            showStartAppAd(activity);
        }

    }
    public void showStartAppAd(Activity activity){
        try{
            StartAppAd.showAd(activity);
            // The timer restarts only if showAd returns without throwing.
            restartTimer();
        } catch( Exception ex ){
            return;
        }


    }

    public void loadAdMobInterstitial(Activity activity){
        // Each call makes a new AdMob interstitial and drops the previous one, whether it was
        // loaded or not.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        adMobInterstitial.setAdUnitId(interstitialAdUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

        adMobInterstitial.setAdListener(new AdMobInterstitialListener(this, activity));

    }
    public void showRandomInterstitial(Activity activity){
        try {
            // Values 0 and 1 (two in three) try AdMob first. Value 2 goes straight to the
            // local-image/StartApp chain, which is also the fallback when AdMob is not ready.
            if ( new Random().nextInt(3) <= 1 ) {

                boolean result = showAdMobInterstitial(activity);

                if(result == false)
                    showInterstitialWithFallback(activity);

            } else {
                showInterstitialWithFallback(activity);
            }
        } catch ( Exception ex ){
            return;
        }
    }

    public boolean isNetworkConnected(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so this is true when either mobile or Wi-Fi reports
        // CONNECTED; a type whose info is null counts as not connected.
        return  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Steps through iconList in a cycle: with 3 icons, index 2 becomes 3, which wraps to 0.
     * Starting from -1, the first call yields 0.
     */
    public void advanceIconIndex(){
        iconIndex++;
        if(iconIndex >= iconList.size())
            iconIndex = 0;
    }

    public void loadNativeAd(Context context) {
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdUnitId);

        // The loaded native ad is handed to NativeAdLoadListener, which receives this manager.
        builder.forUnifiedNativeAd( new NativeAdLoadListener(this));

        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        // Load failures and other events go to an AdEventListener on a new Handler.
        builder.withAdListener(new AdEventListener(context, new Handler()))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void advanceBannerIndex(){
        bannerIndex++;
        if(bannerIndex >= bannerList.size())
            bannerIndex = 0;
    }
    /**
     * Cancels any running timer first, so that at most one AdTimer from this method runs at a
     * time.
     */
    public void restartTimer(){
        try {
            if (adTimer != null) {
                adTimer.cancel();
                adTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns interstitials off in maybeShowInterstitial for the span of the new timer.
        adsEnabled = false;
        // 18000 ms in total, with a tick every 1000 ms.
        adTimer = new AdTimer(this, 18000L, 1000L);
        adTimer.start();
    }

    /**
     * Returns true only when a loaded AdMob ad was shown. Otherwise it starts a new load and
     * returns false so that callers fall back.
     */
    public boolean showAdMobInterstitial(Activity activity){
        boolean result = false;
        try{
            if(adMobInterstitial != null && adMobInterstitial.isLoaded()){
                adMobInterstitial.show();
                result = true;
                restartTimer();
            } else {
                // After a successful show no reload starts here, so the next call finds the old
                // object no longer ready and triggers a load.
                loadAdMobInterstitial(activity);
            }
        } catch(Exception ex){
            ex.printStackTrace();
            loadAdMobInterstitial(activity);
        }

        return result;

    }

    public void advanceInterstitialIndex(){
        interstitialIndex++;
        // Wraps against interstitialFiles, so an empty list leaves index 0, and a later get(0)
        // throws inside the try of loadInterstitialImage.
        if(interstitialIndex >= interstitialFiles.size())
            interstitialIndex = 0;
    }

    /**
     * Shows nothing while adsEnabled is false. Otherwise it shows an interstitial half the time:
     * useRandom goes to the AdMob-first chain, and without it, two in three draws try Facebook
     * first.
     */
    public void maybeShowInterstitial(Activity activity, boolean useRandom){

        boolean showInterstitial = false;
        if( adsEnabled ){
            showInterstitial = new Random().nextInt( 2 ) == 1;
        }
        if( showInterstitial){

            if( useRandom ){
                showRandomInterstitial(activity);
            }
            else {
                if( new Random().nextInt( 3 ) >= 1 ){
                    showFacebookOrFallback(activity);
                }
                else {
                    showRandomInterstitial(activity);
                }
            }
        }

    }

    /**
     * A draw of 2 out of 0..2 (one in three) shows an image instead, and so does a missing
     * nativeAd. Otherwise the ad is built from the layout, which must hold the ad_* ids used
     * below.
     */
    public void showNativeAd (Context context, FrameLayout adFrame, int layout) {
        try {
            if(new Random().nextInt(3)>1) {
                showImageFallback(context, adFrame, layout);
                return;
            }
        } catch ( Exception ex ){
            ex.printStackTrace();
            return;
        }
        try {
            if (nativeAd == null) {
                showImageFallback(context, adFrame, layout);
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(layout, null);
                ImageView icon = nativeAdView.findViewById(R.id.ad_app_icon);
                TextView headline = nativeAdView.findViewById(R.id.ad_headline);
                TextView description = nativeAdView.findViewById(R.id.ad_body);
                AppCompatRatingBar ratingBar = nativeAdView.findViewById(R.id.ad_stars);
                TextView price = nativeAdView.findViewById(R.id.ad_price);
                Button button = nativeAdView.findViewById(R.id.ad_call_to_action);
                headline.setTypeface(typeface);
                description.setTypeface(typeface);
                price.setTypeface(typeface);
                button.setTypeface(typeface);
                // Sizes are in pixels and scale with screen width using integer division: at width
                // 1080, the headline is 1080*32/720 = 48 px.
                headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenWidth * 32 / 720);
                description.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenWidth * 21 / 720);
                price.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenWidth * 25 / 720);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenWidth * 25 / 720);
                // Button height scales with screen height: at 1920, it is 1920*100/1280 = 150 px.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.screenHeight * 100 / 1280);
                button.setLayoutParams(layoutParams);
                // This size replaces the one set for the button three lines above, so the button
                // text ends at 30/720 of the width.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenWidth * 30 / 720);
                // Square icon with a side of 80/1280 of the screen height, and left and right
                // margins of 5/720 of the width.
                layoutParams = new LinearLayout.LayoutParams(this.screenHeight * 80 / 1280, this.screenHeight * 80 / 1280);
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = (((LinearLayout.LayoutParams) layoutParams).rightMargin = this.screenWidth * 5 / 720);
                icon.setLayoutParams(layoutParams);
                // Media setup has its own try, so a failure there still shows the text parts of
                // the ad.
                try {
                    this.nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleListener(this));
                    nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
                    nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears whatever the frame held before adding the ad view.
                adFrame.removeAllViews();
                adFrame.addView(nativeAdView);
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
                nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));

                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // INVISIBLE, unlike GONE, keeps the space, so the layout does not shift when the
                // ad has no icon, price or rating.
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getPrice() == null) {
                    nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                }
                if (nativeAd.getStarRating() == null) {
                    nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                // Binds the ad only after every asset view is registered and filled.
                nativeAdView.setNativeAd(nativeAd);
            }
            // Starts fetching a fresh native ad both after a shown ad and after the null-ad
            // fallback.
            loadNativeAd(context);
            return;
        } catch (Exception e) {
            // any failure while showing the native ad falls through to the image fallback below
        }
        // After a failure, a new native ad is requested and an image is shown in its place.
        try {
            loadNativeAd(context);
            showImageFallback(context, adFrame, layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no Facebook ad is ready, it falls to the AdMob-first random chain.
     */
    public void showFacebookOrFallback(Activity activity){
        boolean result = false;
        try{
            result = showFacebookAd(activity);
            if( result == false ) {
                showRandomInterstitial(activity);
            }
        } catch(Exception ex) {
            return;
        }

    }

    public boolean showFacebookAd(Context context){
        boolean result = false;
        try{
            if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                result = true;
                restartTimer();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // Reloads on every call, whether or not an ad was shown, so a loaded ad left unshown is
        // also replaced.
        loadInterstitial(context);
        return result;
    }

    /**
     * Replaces the frame content with a plain ImageView holding the next icon in the cycle.
     */
    public void showImageFallback(Context context, FrameLayout adFrame, int layout){

        try {
            adFrame.removeAllViews();
            ImageView iconView = new ImageView(context);
            adFrame.addView(iconView);
            // Advancing before loading makes the first call use index 0 instead of -1.
            advanceIconIndex();
            loadIconImage(iconView, context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void loadBannerImage(ImageView bannerImageView, Context context) {
        try {
            // The source is imageBasePath joined directly to the file name. An index still at -1
            // makes get throw, which this catch drops silently.
            Glide.with(context).load(this.imageBasePath + this.bannerFileNames.get(this.bannerIndex)).asBitmap().into(bannerImageView);
            // Clicks on the banner go to BannerClickListener.
            bannerImageView.setOnClickListener(new BannerClickListener(this, context));

        } catch(Exception ex){
            return;
        }

    }

    public void loadInterstitialImage(ImageView interstitialImageView, Activity activity){
        try{

            // Loads from a file path in interstitialFiles, not from imageBasePath.
            Glide.with(activity).load(new File(this.interstitialFiles.get(this.interstitialIndex))).into(interstitialImageView);

            // Clicks on the image go to InterstitialClickListener.
            interstitialImageView.setOnClickListener(new InterstitialClickListener(this,activity));
        } catch(Exception ex ){
            return;
        }

    }

    public void loadIconImage(ImageView iconView, Context context){
        try {
            // Built the same way as the banner source, from imageBasePath and the current icon
            // file name.
            Glide.with(context).load(this.imageBasePath + this.iconFileNames.get(this.iconIndex)).asBitmap().into(iconView);
            // Clicks on the icon go to IconClickListener.
            iconView.setOnClickListener(new IconClickListener(this, context));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
