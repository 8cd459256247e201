// Stand-in for Google Mobile Ads' VideoController (no video ever plays).
package com.google.android.gms.ads;

public final class VideoController {

    /**
     * Callbacks are dropped, so onVideoEnd never fires.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
