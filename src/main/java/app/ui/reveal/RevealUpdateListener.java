/*
 * On every frame of the pre-Lollipop reveal, copies the animated float into the reveal's radius
 * and invalidates the view so it redraws at that size.
 */
package app.ui.reveal;

import com.nineoldandroids.animation.ValueAnimator;

public class RevealUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircleReveal reveal;

    public RevealUpdateListener(CircleReveal reveal) {
        this.reveal = reveal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        reveal.radius = (float) animation.getAnimatedValue();
        reveal.view.invalidate();
    }
}
