// Stand-in for the Google Mobile Ads SDK interface MediaContent (no ad network is reachable here).
package com.google.android.gms.ads;

public interface MediaContent {
}
