// Stand-in for the StartApp SDK class SplashConfig (no ad network is reachable here).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public SplashConfig() {
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public enum Theme {
        ASHEN_SKY
    }
}
