/*
 * Holds the container, the data and the current overlay for a single dimmed overlay, and reports
 * whether that overlay is up.
 */
package app.ui.reveal;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mingle.sweetpick.SheetBackgroundEffect;

import java.util.List;

public class OverlayManager {
    public ViewGroup container;
    public List<Object> data;
    public DismissableOverlay overlay;
    public SheetBackgroundEffect lock = new SheetBackgroundEffect();
    public boolean cancelable = true;

    public OverlayManager(FrameLayout container) {
        this.container = container;
    }

    /**
     * SHOWING counts as showing, so the result turns true as soon as show begins; with no overlay
     * the result is false.
     */
    public boolean isShowing() {
        if(overlay == null) {
            return false;
        } else {
            return overlay.state == OverlayState.SHOW || overlay.state == OverlayState.SHOWING;
        }
    }

    public enum OverlayState {
        SHOW,
        SHOWING,
        DISMISS,
        DISMISSING
    }
}
