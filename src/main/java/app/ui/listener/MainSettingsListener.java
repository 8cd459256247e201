/*
 * Holds a MainActivity reference as an InterstitialAdManager.Callback; it declares no methods of
 * its own.
 */
package app.ui.listener;

import app.ads.InterstitialAdManager;

import com.alrilia.lovecounter.view.activity.MainActivity;

public class MainSettingsListener implements InterstitialAdManager.Callback {
    public final MainActivity activity;

    public MainSettingsListener(MainActivity activity) {
        this.activity = activity;
    }
}
