/*
 * Base for a dimmed overlay whose content slides away on dismiss, with the state field guarding
 * both directions. show adds the dim image full-size, fades it in and marks SHOWING. dismiss fades
 * the image out and slides the content down by its own height. DismissAnimatorListener then
 * removes the image, and the slide listener removes the content and sets DISMISS. onClick
 * dismisses, so the overlay can act as a view's click listener. Subclasses supply setData.
 */
package app.ui.reveal;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.mingle.sweetpick.SheetBackgroundEffect;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public abstract class DismissableOverlay implements View.OnClickListener {
    public OverlayManager.OverlayState state = OverlayManager.OverlayState.DISMISS;
    /**
     * Copied onto the dim image each time show runs, so it decides whether taps on the image are
     * handled.
     */
    public boolean clickable = true;
    public ViewGroup container;
    public SheetBackgroundEffect viewHelper;
    public ImageView image;
    public View content;

    public abstract void setData(List<Object> data);

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void dismiss() {
        // Only DISMISS returns early, so a call while SHOWING, SHOW or DISMISSING starts a new
        // pair of animations.
        if (state == OverlayManager.OverlayState.DISMISS) {
            return;
        }
        image.setClickable(false);
        ObjectAnimator dimAlphaAnimator = ObjectAnimator.ofFloat(image, "alpha", new float[]{1.0f, 0.0f});
        dimAlphaAnimator.setDuration(400L);
        dimAlphaAnimator.start();
        dimAlphaAnimator.addListener(new DismissAnimatorListener(this));

        // Slides from 0 to the content's current height; a 500 px panel ends 500 px below its
        // resting place.
        ObjectAnimator detailSlideAnimator = ObjectAnimator.ofFloat(content, "translationY", new float[]{0.0f, content.getHeight()});
        detailSlideAnimator.setDuration(600L);
        detailSlideAnimator.setInterpolator(new DecelerateInterpolator());
        detailSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State returns to DISMISS only when the slide ends, so show stays blocked for the
                // full 600 ms.
                state = OverlayManager.OverlayState.DISMISS;
                container.removeView(content);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = OverlayManager.OverlayState.DISMISSING;
            }
        });
        detailSlideAnimator.start();
    }

    public void show() {
        // Showing again requires a completed dismiss; in any other state the call does nothing.
        if (state != OverlayManager.OverlayState.DISMISS) {
            return;
        }

        image.setClickable(clickable);
        // Reset the translation, through the animator proxy where the view lacks animation properties
        ViewHelper.setTranslationY(content, 0.0f);
        // viewHelper is never assigned in this class, so it must be set before show runs.
        viewHelper.apply();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(image, params);
        ViewHelper.setAlpha(image, 0.0f);
        ObjectAnimator dimAlphaAnimator =  ObjectAnimator.ofFloat(image, "alpha", new float[]{0.0f, 1.0f});
        dimAlphaAnimator.setDuration(400L);
        dimAlphaAnimator.start();
        // The state becomes SHOWING at once; nothing in this class ever sets SHOW.
        state = OverlayManager.OverlayState.SHOWING;
    }

}
