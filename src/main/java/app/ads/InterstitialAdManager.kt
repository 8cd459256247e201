package app.ads

import android.app.Activity
import android.content.Context
import com.app.core.settings.AppSettings
import app.ui.listener.MainSettingsListener
import c.h.b.b.a.b_2
import c.h.b.b.a.h_2
import c.h.b.b.d.r.g_2
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.alrilia.lovecounter2.R

/**
 * getInstance always hands out this one shared object, so listener, position and both ads set here
 * reach every caller.
 */
class InterstitialAdManager {
    var interstitialAd: h_2? = null
    var fbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    var adOpen = false
    /**
     * Cleared after FacebookAdListener's first error schedules a delayed AdMob request, so that
     * retry is posted only while this is still true.
     */
    var retryPending = true
    var position = ""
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

    fun loadAdMobInterstitial(activity: Activity) {
        try {
            interstitialAd = h_2(activity)
            interstitialAd!!.a(activity.getString(R.string.INTER_G))
            interstitialAd!!.a(object : b_2() {
                // Falls back to loading the Facebook interstitial and clears adOpen.
                override fun a(errorCode: Int) {
                    loadFacebookAd(activity)
                    adOpen = false
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun d() {
                    adOpen = true
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun e() {
                    if (listener != null) {
                        listener as MainSettingsListener
                    }
                }

                override fun b() {
                    super.b()
                }

                // Requests the next AdMob ad at once so one can be ready for the next
                // showInterstitial. Clearing showDialogAfterAd either way shows the pending dialog
                // at most once.
                override fun a() {
                    requestAdMobAd(activity)
                    adOpen = false
                    if (listener != null) {
                        val mainActivity = (listener as MainSettingsListener).activity
                        if (mainActivity.showDialogAfterAd) {
                            mainActivity.dialog.show()
                        }
                        mainActivity.showDialogAfterAd = false
                    }
                }

                override fun n() {
                    super.n()
                }
            })
            // Requests only when interstitialAd.a.b() is false, the same check showInterstitial
            // makes before calling a.c().
            if (!interstitialAd!!.a.b()) {
                requestAdMobAd(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestAdMobAd(activity: Activity) {
        try {
            // Returns before building any request, leaving the current ad untouched.
            if (AppSettings.shouldSkipAds(activity)) {
                return
            }

            var adRequest: AdRequest? = null
            val consentInformation = ConsentInformation.getInstance(activity)
            // Non-personalized ads unless the user consented to personalized ones
            if (consentInformation.a().toString() != ConsentStatus.PERSONALIZED.toString() && ConsentInformation.getInstance(activity).e()) {
                val builder = AdRequest.Builder()
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, g_2.b())
                adRequest = builder.build()
            }

            // Reached when the status is PERSONALIZED or e() is false: a plain request without the
            // extras bundle.
            if (adRequest == null) {
                adRequest = AdRequest.Builder().build()
            }

            // Throws if loadAdMobInterstitial has not run yet, as interstitialAd is still null;
            // the catch only logs it.
            interstitialAd!!.a.a(adRequest.a)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call replaces any earlier Facebook ad. The inner try logs a loadAd failure but keeps
     * the new instance and its listener.
     */
    fun loadFacebookAd(activity: Activity) {
        try {
            fbInterstitialAd = com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.INTERSTITIAL_FB_AD))
            fbInterstitialAd!!.setAdListener(FacebookAdListener(this, activity))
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
     * Reuses the current Facebook ad; throws and logs if loadFacebookAd has never run.
     */
    fun reloadFacebookAd() {
        try {
            fbInterstitialAd!!.loadAd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position is saved before the try, so it changes even when nothing is shown. AdMob comes
     * first. If interstitialAd is null, the throw skips Facebook too.
     */
    fun showInterstitial(context: Context, position: String) {
        this.position = position

        try {
            if (interstitialAd!!.a.b()) {
                interstitialAd!!.a.c()
            } else if (fbInterstitialAd!!.isAdLoaded) {
                fbInterstitialAd!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
