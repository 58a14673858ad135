// Stand-in for the Google Mobile Ads SDK class VideoOptions (no ad network is reachable here).
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder() {
        }

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
