// Stand-in for the StartApp SDK class SplashConfig (no ad network is reachable here).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    private Theme theme;

    public SplashConfig() {
    }

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }

    public enum Theme {
        DEEP_BLUE,
        SKY,
        ASHEN_SKY,
        BLAZE,
        GLOOMY,
        OCEAN,
        USER_DEFINED
    }
}
