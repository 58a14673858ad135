package com.image.object.remover;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

/**
 * The local interstitial: the next downloaded ad picture, full screen, with a close control. A
 * tap on the picture opens the advertised package's store page.
 */
public class AdsInterstitial extends AppCompatActivity {

    AdManager adManager = AdManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_interstitial);

        adManager.advanceInterstitialIndex();
        adManager.loadInterstitialImage((ImageView) findViewById(R.id.interstitial_image), this);
        findViewById(R.id.interstitial_close).setOnClickListener(new AdsInterstitialCloseListener(this));
    }
}
