/*
 * Prefers an AdMob interstitial and falls back to a Facebook one. loadAdMobInterstitial creates
 * the AdMob ad with its listener and requests a load. A failed AdMob load starts the Facebook
 * load, and that ad's listener can schedule one more AdMob request. showInterstitial shows
 * whichever ad is ready, AdMob first, and each ad's close callback requests the next ad.
 * requestAdMobAd and showInterstitial dereference interstitialAd with !!, so loadAdMobInterstitial
 * must run first; otherwise they only print the exception.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.util.AppSettings
import app.ui.listener.MainSettingsListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.alrilia.lovecounter2.R

class InterstitialAdManager {
    var interstitialAd: InterstitialAd? = null
    var fbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Set true by AdMob onAdLoaded and false on load failure or close; showInterstitial checks
     * interstitialAd.isLoaded instead.
     */
    var adLoaded = false
    /**
     * Starts true; FacebookAdListener.onError clears it after posting its one delayed AdMob retry.
     */
    var retryPending = true
    var position = ""
    /**
     * When set, the callbacks cast it to MainSettingsListener, so any other Callback type makes
     * those casts throw.
     */
    var listener: Callback? = null

    interface Callback

    companion object {
        private var instance: InterstitialAdManager? = null

        fun getInstance(): InterstitialAdManager {
            if (instance == null) {
                instance = InterstitialAdManager()
            }

            return instance!!
        }
    }

    /**
     * Replaces any earlier AdMob ad. The activity passed here is kept by the callbacks and reused
     * for reloading and for the Facebook fallback.
     */
    fun loadAdMobInterstitial(activity: Activity) {
        try {
            interstitialAd = InterstitialAd(activity)
            interstitialAd!!.setAdUnitId(activity.getString(R.string.INTER_G))
            interstitialAd!!.setAdListener(object : AdListener() {
                // Falls back to loading the Facebook interstitial and clears adLoaded.
                override fun onAdFailedToLoad(errorCode: Int) {
                    loadFacebookAd(activity)
                    adLoaded = false
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun onAdLoaded() {
                    adLoaded = true
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun onAdOpened() {
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                }

                // Requests the next AdMob ad at once so one can be ready for the next
                // showInterstitial. Clearing exitFlag either way shows the pending dialog
                // at most once.
                override fun onAdClosed() {
                    requestAdMobAd(activity)
                    adLoaded = false
                    if (listener != null) {
                        val mainActivity = (listener as MainSettingsListener).activity
                        if (mainActivity.exitFlag) {
                            mainActivity.quitDialog.show()
                        }
                        mainActivity.exitFlag = false
                    }
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                }
            })
            // Requests only when interstitialAd.isLoaded is false, the same check showInterstitial
            // makes before calling show().
            if (!interstitialAd!!.isLoaded) {
                requestAdMobAd(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestAdMobAd(activity: Activity) {
        try {
            // Returns without requesting when settings say to skip ads, leaving the current AdMob
            // ad as it is.
            if (AppSettings.shouldSkipAds(activity)) {
                return
            }

            var adRequest: AdRequest? = null
            val consentInformation = ConsentInformation.getInstance(activity)
            // Non-personalized ads unless the user consented to personalized ones
            if (consentInformation.consentStatus.toString() != ConsentStatus.PERSONALIZED.toString() && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown) {
                val builder = AdRequest.Builder()
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, AdHelper.nonPersonalizedExtras())
                adRequest = builder.build()
            }

            // Reached when the status is PERSONALIZED or isRequestLocationInEeaOrUnknown is false: a plain request without the
            // extras bundle.
            if (adRequest == null) {
                adRequest = AdRequest.Builder().build()
            }

            // If loadAdMobInterstitial has not run, interstitialAd is null and this throws; the
            // catch only prints the trace.
            interstitialAd!!.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadFacebookAd(activity: Activity) {
        try {
            // Each call builds a new Facebook ad and a new listener bound to this manager and
            // activity.
            fbInterstitialAd = com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.INTERSTITIAL_FB_AD))
            fbInterstitialAd!!.setAdListener(FacebookAdListener(this, activity))
            // The inner try catches a load failure after the field and listener are already set,
            // so reloadFacebookAd and showInterstitial still see this ad.
            try {
                fbInterstitialAd!!.loadAd()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the existing Facebook ad object, so loadFacebookAd must have run first or the !!
     * throws and is logged.
     */
    fun reloadFacebookAd() {
        try {
            fbInterstitialAd!!.loadAd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showInterstitial(context: Context, position: String) {
        this.position = position

        try {
            // AdMob wins when both ads are loaded. A null interstitialAd throws here before the
            // Facebook check is reached, so nothing is shown.
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            } else if (fbInterstitialAd!!.isAdLoaded) {
                fbInterstitialAd!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
