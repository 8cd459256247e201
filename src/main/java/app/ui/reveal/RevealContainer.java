/*
 * Drives a bottom sheet through its states on top of the base overlay's state field. show() runs
 * only from DISMISS: it adds the background, then the content at the bottom, then starts
 * sweetView. SheetAnimationListener then moves the state through SHOWING to SHOW and turns
 * dragging back on at the end. The views must all be set before the first show(), or the calls on
 * them throw.
 */
package app.ui.reveal;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alrilia.lovecounter.view.customview.MySweetSheet.MyCRImageView;
import com.alrilia.lovecounter.view.customview.MySweetSheet.MyFreeGrowUpParentRelativeLayout;
import com.alrilia.lovecounter.view.customview.MySweetSheet.MySweetView;

import java.util.List;

/**
 * The sheet's delegate: a sheet holding one custom view that comes up from the bottom of the
 * container over the dimmed background. The caller inflates the sheet and fills in its views
 * (sweetView, growUpLayout, contentLayout, sliderImage) before the first show().
 */
public class RevealContainer extends DismissableOverlay implements MyFreeGrowUpParentRelativeLayout.GrowUpCallback {

    public enum AnimationType {
        /**
         * The children of the custom view animate in one after another.
         */
        DuangLayoutAnimation
    }

    /**
     * Whether the sheet may be dragged taller once it is shown.
     */
    public boolean growUp;
    /**
     * Stored but not read by any of the methods here.
     */
    public AnimationType animationType;
    public RelativeLayout contentLayout;
    /**
     * A custom view given before contentLayout exists; it is moved into contentLayout then.
     */
    public View customView;
    public MySweetView sweetView;
    public MyFreeGrowUpParentRelativeLayout growUpLayout;
    public MyCRImageView sliderImage;
    /**
     * The group whose children animate in when the content shows.
     */
    public ViewGroup animatedGroup;
    /**
     * A fixed content height; 0 leaves the sheet at its own size.
     */
    public int contentHeight;
    /**
     * The group that stops clipping its children while they animate in (ClipChildrenListener).
     */
    public ViewGroup layout;

    public RevealContainer(boolean growUp, AnimationType animationType) {
        // growUp is the dragging setting that onEnd restores once the sheet is in place.
        this.growUp = growUp;
        this.animationType = animationType;
    }

    /**
     * The sheet shows one custom view, not a list of items, so there is nothing to set.
     */
    @Override
    public void setData(List<Object> data) {
    }

    /**
     * The base class adds only the dimmed background; the sheet itself is added here, at the bottom
     * of the container, and then comes in.
     */
    @Override
    public void show() {
        // Guards against a second show while showing or shown, which would add content to the
        // container twice.
        if (state != OverlayManager.OverlayState.DISMISS) {
            return;
        }
        // The base class adds the dimmed background first, so the content added next lies above
        // it.
        super.show();
        // Full width, height of its own content, pinned to the bottom of the container.
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A sheet dragged taller before comes back at its own height.
        growUpLayout.restoreHeight();
        sweetView.show();
    }

    /**
     * A drag that ends below the sheet's own height closes it.
     */
    public void onDraggedBelowMinHeight() {
        // dismiss() comes from the base class, so a drag close ends the same way as any other
        // close.
        dismiss();
    }

    public class SheetAnimationListener implements MySweetView.AnimationListener {

        @Override
        public void onStart() {
            // Set at the start of the animation, so a dismiss during the entry leaves a state
            // other than SHOWING, and onEnd then skips SHOW.
            state = OverlayManager.OverlayState.SHOWING;
            // No dragging until the sheet is in place.
            growUpLayout.setIsGrowUp(false);
        }

        @Override
        public void onContentShow() {
            if (animatedGroup != null) {
                // layout is set before the animation is scheduled, so ClipChildrenListener finds
                // the group it must stop clipping.
                layout = animatedGroup;
                animatedGroup.setLayoutAnimationListener(new ClipChildrenListener(RevealContainer.this));
                animatedGroup.scheduleLayoutAnimation();
            }
            if (sliderImage != null) {
                sliderImage.setVisibility(View.VISIBLE);
                // Reveals the slider in a circle growing from radius 0 at its center.
                sliderImage.setCircle(sliderImage.getWidth() / 2, sliderImage.getHeight() / 2, 0f,
                        Math.max(sliderImage.getWidth(), sliderImage.getHeight()));
            }
        }

        @Override
        public void onEnd() {
            // A sheet dismissed while it was coming in stays dismissed.
            if (state == OverlayManager.OverlayState.SHOWING) {
                state = OverlayManager.OverlayState.SHOW;
            }
            // Restores the constructor's choice, so a sheet built with growUp false never becomes
            // draggable.
            growUpLayout.setIsGrowUp(growUp);
        }
    }
}
