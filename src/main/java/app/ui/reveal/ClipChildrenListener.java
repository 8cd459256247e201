/*
 * Turns child clipping off on the container's layout while a view animation runs and back on when
 * it ends, so an animated child can draw outside its parent during the motion.
 */
package app.ui.reveal;

import android.view.animation.Animation;

public class ClipChildrenListener implements Animation.AnimationListener {
    public final RevealContainer container;

    public ClipChildrenListener(RevealContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        container.layout.setClipChildren(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.layout.setClipChildren(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
