// Stand-in for the bottom-sheet library's background effect (library not served); this one leaves the background as it is.
package com.mingle.sweetpick;

/**
 * The effect a sheet applies to its background before the background is shown.
 */
public class SheetBackgroundEffect {

    public void apply() {
    }
}
