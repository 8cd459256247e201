/*
 * Removes the overlay's dim image from its container when the fade-out ends, completing that half
 * of the dismiss DismissableOverlay starts.
 */
package app.ui.reveal;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class DismissAnimatorListener extends AnimatorListenerAdapter {
    public final DismissableOverlay overlay;

    public DismissAnimatorListener(DismissableOverlay overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlay.container.removeView(overlay.image);
    }
}
