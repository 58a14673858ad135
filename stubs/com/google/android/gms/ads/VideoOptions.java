// Stand-in for the Google Mobile Ads SDK class VideoOptions (no ad network is reachable here).
package com.google.android.gms.ads;

public class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public boolean getStartMuted() {
        return startMuted;
    }

    public static class Builder {

        private boolean startMuted = true;

        public Builder() {
        }

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
