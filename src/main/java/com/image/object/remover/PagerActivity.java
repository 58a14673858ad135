package com.image.object.remover;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.gallery.ImagePagerAdapter;

/**
 * The saved pictures full screen, one a page, opened at the position given as "position".
 */
public class PagerActivity extends AppCompatActivity {

    /**
     * The page shown; PagerPageListener keeps it up to date.
     */
    int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        currentIndex = getIntent().getIntExtra("position", 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, AdManager.getInstance().pathList));
        viewPager.addOnPageChangeListener(new PagerPageListener(this));
        viewPager.setCurrentItem(currentIndex);
    }
}
