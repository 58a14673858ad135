// Stand-in for the Google Mobile Ads SDK class NativeAd (no ad network is reachable here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
