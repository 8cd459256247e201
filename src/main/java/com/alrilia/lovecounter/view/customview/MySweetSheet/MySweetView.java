/*
 * Draws a white panel and animates a bulge along its top edge. show() starts a value animator
 * whose update listener stores each value in arcHeight and calls invalidate(). onDraw then
 * rebuilds the path from arcHeight. The listener must be set before show() to receive onStart,
 * onContentShow and onEnd. The contentShown flag is reset by each show() and shared by the update
 * and end handlers, so onContentShow fires once per run, always before onEnd.
 */
package com.alrilia.lovecounter.view.customview.MySweetSheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alrilia.lovecounter2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * The sheet's background: a white panel whose top edge bulges up in an arc while the sheet comes
 * in, then settles flat. The listener hears when this starts, when the content should appear (the
 * arc at its highest) and when it ends.
 */
public class MySweetView extends View {

    public interface AnimationListener {
        void onStart();

        void onContentShow();

        void onEnd();
    }

    public AnimationListener animationListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();
    /**
     * The room above the flat top edge kept for the arc.
     */
    public int arcMaxHeight;
    /**
     * The current height of the arc above the flat top edge.
     */
    public int arcHeight;
    /**
     * Set by whichever handler first delivers onContentShow in a run, so the other handler skips
     * it.
     */
    public boolean contentShown;

    public MySweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The dimension is converted to whole pixels here, and onDraw leaves this much space above
        // the flat edge.
        arcMaxHeight = getResources().getDimensionPixelOffset(R.dimen.arc_max_height);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Raises the arc to its full height and lets it fall back flat.
     */
    public void show() {
        contentShown = false;
        // The three values make the animator rise to arcMaxHeight at the midpoint and return to 0,
        // so the edge ends flat.
        ValueAnimator animator = ValueAnimator.ofInt(0, arcMaxHeight, 0);
        animator.setDuration(600L);
        animator.addUpdateListener(animation -> {
            arcHeight = (int) animation.getAnimatedValue();
            // The content comes in once the arc has reached its top.
            if (!contentShown && animation.getAnimatedFraction() >= 0.5f) {
                contentShown = true;
                if (animationListener != null) {
                    animationListener.onContentShow();
                }
            }
            // Requests a redraw so onDraw picks up the new arcHeight on the next frame.
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationListener != null) {
                    animationListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Covers a run where no update frame reached the halfway fraction, so
                // onContentShow still comes before onEnd.
                if (!contentShown) {
                    contentShown = true;
                    if (animationListener != null) {
                        animationListener.onContentShow();
                    }
                }
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so a resized view is filled without extra bookkeeping.
        int width = getWidth();
        int height = getHeight();
        path.reset();
        // The flat edge sits arcMaxHeight below the view's top, so a full arc stays inside the
        // view.
        path.moveTo(0, arcMaxHeight);
        // A quadratic curve peaks halfway to its control point.
        path.quadTo(width / 2f, arcMaxHeight - 2 * arcHeight, width, arcMaxHeight);
        // The path runs down the right side, along the bottom and back up, so everything under the
        // curve is filled.
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
