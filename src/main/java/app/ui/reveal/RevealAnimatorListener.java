/*
 * Keeps CircleReveal.animating true between the start and end callbacks of the pre-Lollipop reveal
 * animator, which CircleReveal attaches in startReveal.
 */
package app.ui.reveal;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class RevealAnimatorListener extends AnimatorListenerAdapter {

    public final CircleReveal reveal;

    public RevealAnimatorListener(CircleReveal reveal) {
        super();
        this.reveal = reveal;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        reveal.animating = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        reveal.animating = true;
    }
}
