// Stand-in for the bottom-sheet library's interface through which a child view hands its touches to its parent (library not served).
package com.mingle.sweetpick;

import android.view.MotionEvent;

/**
 * A parent view that handles the touches one of its children passes on to it.
 */
public interface ChildTouchHandler {

    /**
     * Returns whether the parent handled the event.
     */
    boolean handleChildTouch(MotionEvent event);
}
