/*
 * Drives a circular reveal on a view that also implements CanvasDrawer. startReveal stores the
 * center, then takes one of two paths. From Lollipop on it uses the platform circular-reveal
 * animator. On older releases it runs a ValueAnimator: RevealUpdateListener writes each radius
 * into this object and invalidates the view, and RevealAnimatorListener toggles animating at start
 * and end. On that older path the public fields are the shared state; the listeners write them and
 * nothing in this class reads them back.
 */
package app.ui.reveal;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Reveals a view with a circular animation.
 */
public class CircleReveal {

    /** The view to operate on. */
    public View view;

    /** Whether the pre-lollipop reveal animation is running. */
    public boolean animating = false;

    /** The X value of the center of the circle. */
    public int centerX;

    /** The Y value of the center of the circle. */
    public int centerY;

    /** The animating radius. */
    public float radius;

    /** Path for the reveal shape. */
    public Path path = new Path();

    /** A drawer capable of drawing to a canvas. */
    public CircleReveal.CanvasDrawer drawer;

    /**
     * Create an instance of a circle reveal.
     *
     * @param view The view to be animated. This view must implement {@link CanvasDrawer}.
     */
    public CircleReveal(View view) {
        // The constructor fails fast with a RuntimeException if the view is not a CanvasDrawer, so
        // every instance has a non-null drawer.
        this.view = view;
        if (view instanceof CircleReveal.CanvasDrawer) {
            drawer = (CircleReveal.CanvasDrawer) view;
        } else {
            throw new RuntimeException("the View must implements CircleRevealEnable ");
        }
    }

    /**
     * Starts the reveal around the given center, from startRadius to endRadius. Uses the platform
     * animator on Lollipop and newer, otherwise animates {@link #radius} and invalidates the view.
     */
    public void startReveal(int x, int y, float startRadius, float endRadius) {
        // Both paths share this interpolator and a 700 ms duration, so the motion matches across
        // releases.
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        centerX = x;
        centerY = y;
        // ViewAnimationUtils.createCircularReveal exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            revealAnimator.setInterpolator(interpolator);
            revealAnimator.setDuration(700L);
            // Any exception from start is printed and swallowed, so startReveal does not throw
            // from this path.
            try {
                revealAnimator.start();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        } else {
            // With 0 and 300 as the radii, the radius reaches 150 at the 350 ms midpoint, because
            // the accelerate-decelerate curve is symmetric.
            float[] radiusValues = new float[]{startRadius, endRadius};
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setFloatValues(radiusValues);
            // The listeners are attached before start, so neither the first update nor the start
            // callback is missed.
            valueAnimator.addUpdateListener(new RevealUpdateListener(this));
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.addListener(new RevealAnimatorListener(this));
            valueAnimator.setDuration(700L);
            valueAnimator.start();
        }
    }

    /**
     * Canvas drawer to imitate the drawing on Android 5.0 devices.
     */
    public interface CanvasDrawer {

        /**
         * Draws onto the given canvas.
         *
         * @param canvas
         */
        void drawCanvas(Canvas canvas);

    }

}
