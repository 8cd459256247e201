/*
 * A RelativeLayout whose height follows vertical drags forwarded by a child view through
 * handleChildTouch. The first drag records the current height as minHeight. Dragging below that
 * height sets a flag, and on release the callback, cast to RevealContainer, gets
 * onDraggedBelowMinHeight. Height is capped at the parent height plus maxExtraHeight, which is
 * read from XML. setContentHeight and restoreHeight set the height directly.
 */
package com.alrilia.lovecounter.view.customview.MySweetSheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.reveal.RevealContainer;
import com.mingle.sweetpick.ChildTouchHandler;

import com.alrilia.lovecounter2.R;

public class MyFreeGrowUpParentRelativeLayout extends RelativeLayout implements ChildTouchHandler {
    /**
     * Must be a RevealContainer when a drag ends below minHeight, because it is cast to that type
     * there.
     */
    public GrowUpCallback callback;
    public float startY;
    public int startHeight;
    public int parentHeight;
    /**
     * A value of -1 means not yet recorded; it is set from the height at the first drag and
     * cleared by setContentHeight.
     */
    public int minHeight = -1;
    public boolean growUp = true;
    /**
     * Extra pixels allowed beyond the parent height; only the two-argument constructor reads it
     * from XML, so it is otherwise -1.
     */
    public int maxExtraHeight = -1;
    public boolean belowMinHeight = false;

    public MyFreeGrowUpParentRelativeLayout(Context context) {
        super(context);
    }

    public MyFreeGrowUpParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FreeGrowUpParentRelativeLayout);
        maxExtraHeight = typedArray.getDimensionPixelOffset(R.styleable.FreeGrowUpParentRelativeLayout_maxExtraHeight, -1);
        typedArray.recycle();
    }

    public MyFreeGrowUpParentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyFreeGrowUpParentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void restoreHeight() {
        // Does nothing until a drag has recorded minHeight.
        if (minHeight != -1) {
            getLayoutParams().height = minHeight;
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface GrowUpCallback {

    }

    public void setCallback(GrowUpCallback callback) {
        this.callback = callback;
    }

    public void setContentHeight(int height) {
        minHeight = -1;
        // Adds the arc_max_height dimension to the content height and clears minHeight, so the
        // next drag records a new baseline.
        getLayoutParams().height = height + getContext().getResources().getDimensionPixelOffset(R.dimen.arc_max_height);
        requestLayout();
    }

    public void setIsGrowUp(boolean growUp) {
        this.growUp = growUp;
    }

    // Resizes the layout while dragging, up to the parent height plus the extra height
    @Override
    public boolean handleChildTouch(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                boolean correctParent = true;
                // Rejects the down event when there is no ViewGroup parent or growing is off.
                if (getParent() == null || !(getParent() instanceof ViewGroup) || !growUp) {
                    correctParent = false;
                } else {
                    parentHeight = ((ViewGroup) getParent()).getHeight();
                }
                if (!correctParent) {
                    return false;
                }
                startY = ev.getRawY();
                if (minHeight == -1) {
                    minHeight = getHeight();
                }
                startHeight = getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up. Example: start height 800 and finger up
                // 100 px gives expectHeight 900; with parent 1000 and maxExtraHeight 50, max is
                // 1050, so the height is 900.
                int dy = (int) (startY - ev.getRawY());
                ViewGroup.LayoutParams params = getLayoutParams();
                int expectHeight = startHeight + dy;
                // With the default maxExtraHeight of -1, the cap is one pixel below the parent
                // height.
                int max = parentHeight + maxExtraHeight;
                int realHeight = Math.min(expectHeight, max);
                // The lower bound is only flagged, not enforced, so the height can shrink below
                // minHeight during the drag.
                if (realHeight < minHeight) {
                    belowMinHeight = true;
                } else {
                    belowMinHeight = false;
                }
                params.height = realHeight;
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                // belowMinHeight keeps its value from the last move, so releasing while below the
                // baseline triggers the callback.
                if (belowMinHeight) {
                    RevealContainer vcr = ((RevealContainer) callback);
                    vcr.onDraggedBelowMinHeight();
                }
                break;
            default:

                break;
        }
        // Every action except a rejected down is reported as handled.
        return true;
    }
}
