/*
 * Handles Facebook interstitial callbacks for an InterstitialAdManager. On a load error it
 * schedules a single delayed AdMob request through the manager. On dismissal it reloads the
 * Facebook ad and may show the main activity's quit dialog. It shares the manager's retryPending
 * flag and listener, and the activity's exitFlag.
 */
package app.ads

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import app.ui.listener.MainSettingsListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

class FacebookAdListener constructor(val manager: InterstitialAdManager, val activity: Activity) : InterstitialAdListener {

    /**
     * Runnable posted by onError; calls requestAdMobAd on the manager with the activity this
     * listener was built with.
     */
    class RetryTask constructor(val listener: FacebookAdListener) : Runnable {

        override fun run() {
            listener.manager.requestAdMobAd(listener.activity)
        }
    }

    override fun onAdClicked(ad: Ad?) {

    }

    override fun onAdLoaded(ad: Ad?) {

        if (manager.listener != null) {
            manager.listener as MainSettingsListener
        }
    }

    override fun onError(ad: Ad?, adError: AdError?) {

        // Retry AdMob once, five seconds after the first Facebook failure
        if (manager.retryPending) {
            Handler().postDelayed(RetryTask(this), 5000)
            // retryPending lives on the shared manager and no method here sets it true again, so
            // later errors from any FacebookAdListener post no retry.
            manager.retryPending = false
        }

        if (manager.listener != null) {
            manager.listener as MainSettingsListener
        }
    }

    /**
     * Starts loading the next Facebook ad at once. Clearing exitFlag afterwards shows the
     * pending dialog at most once.
     */
    override fun onInterstitialDismissed(ad: Ad?) {
        manager.reloadFacebookAd()
        val extras = Bundle()

        if (manager.listener != null) {
            // The cast throws ClassCastException if listener is some other Callback, and nothing
            // here catches it.
            val mainActivity = (manager.listener as MainSettingsListener).activity
            if (mainActivity.exitFlag) {
                mainActivity.quitDialog.show()
            }
            mainActivity.exitFlag = false
        }
    }

    override fun onInterstitialDisplayed(ad: Ad?) {

    }

    override fun onLoggingImpression(ad: Ad?) {

        if (manager.listener != null) {
            manager.listener as MainSettingsListener
        }
    }
}
