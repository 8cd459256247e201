package app.ads;

import com.google.android.gms.ads.VideoController;

/**
 * Callback whose onVideoEnd() deliberately does nothing.
 */
public class NoOpAdCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public void onVideoEnd() {
    }
}
