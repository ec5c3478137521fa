/*
 * Loads and immediately shows an AdMob rewarded ad, reporting each stage through a
 * RewardedAdCallback. The request must pass three gates in order: the remote game config must
 * allow AdMob, options must match the ad name and extent and carry a custom reward, and that
 * reward must have non-empty server and role ids. Only then does a loading dialog appear and
 * RewardedAd.load start. Once the ad loads, server-side verification, full-screen callbacks and
 * paid-event revenue tracking are attached before show is called.
 */
package com.welviza.albedor.support

import android.app.Activity
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.RewardedAdCallback
import com.welviza.albedor.logging.mdebug
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions

class AdmobUtil {
    companion object {
        /**
         * Exposed as a static method so Java callers can reach it. The body never suspends itself;
         * all results arrive later through the callback.
         */
        @JvmStatic
        suspend fun createAndLoadRewardedAd(
            adName: String,
            extent: String,
            callback: RewardedAdCallback,
            activity: Activity
        ) {
            val albeDor = AlbeDorBridge.getAlbeDorCore()
            val udpData = albeDor?.getRemoteGameConfig()
            // A missing core, a missing config and a disabled flag all fail the same way, with one
            // message, before any ad work starts.
            if (albeDor == null || udpData == null || !udpData.admobADAllowed) {
                callback.onRewardedAdFailed("UDP admobADAllowed is false")
                return
            }
            // The match uses both adName and extent, so the same ad name with a different extent
            // can resolve to other options or to none.
            val admobOpt = albeDor.matchedADMobOptions(adName, extent)
            val customReward = admobOpt?.customReward
            if (admobOpt == null || customReward == null) {
                callback.onRewardedAdFailed("$adName is not configured in ODP")
                mdebug("$adName is not configured in ODP")
                return
            }

            val userId = customReward.serverId
            val role = customReward.userRoleId
            val adUnitId = admobOpt.unitId
            // An empty server id or an empty role id ends the request with a failure before the
            // loading dialog is shown.
            if (userId.isEmpty() || role.isEmpty()) {
                callback.onRewardedAdFailed("currentGameRole is null")
                return
            }
            mdebug("admobOpt.customRewardString -> ${admobOpt.customRewardString}")

            // The dialog may be null, which is why every dismiss below uses a safe call.
            val progressDialog = ActivityUtil.showLoadingDialog(activity)

            RewardedAd.load(
                activity,
                adUnitId,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // The dialog is dismissed on both load outcomes, so it never stays open
                        // after the load finishes.
                        progressDialog?.dismiss()
                        val error = loadAdError.message
                        callback.onRewardedAdFailed(error)
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        progressDialog?.dismiss()
                        // onRewardedAdLoaded fires before show. A successful run then reports
                        // opened, reward and closed through the handlers below.
                        callback.onRewardedAdLoaded()

                        // The verification user id comes from admobOpt.userId, while the custom
                        // data is the raw customRewardString logged above.
                        val serverSideVerificationOptions =
                            ServerSideVerificationOptions.Builder().apply {
                                setUserId(admobOpt.userId) // Set the user ID
                                setCustomData(admobOpt.customRewardString)
                            }.build()

                        // These handlers must be set before show is called below, or the opened,
                        // dismissed and show-failure events would go unreported.
                        rewardedAd.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    callback.onRewardedAdClosed()
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    callback.onRewardedAdFailed("ad show failed ${adError.message}")
                                }

                                override fun onAdShowedFullScreenContent() {
                                    callback.onRewardedAdOpened()
                                }
                            }

                        rewardedAd.serverSideVerificationOptions =
                            serverSideVerificationOptions

                        rewardedAd.setOnPaidEventListener { adValue ->
                            mdebug(
                                "Paid event of value ${adValue.valueMicros} " +
                                        "micro cents in currency ${adValue.currencyCode} " +
                                        "of precision ${adValue.precisionType} " +
                                        "occurred for ad unit ${rewardedAd.adUnitId} " +
                                        "from ad network " +
                                        "${rewardedAd.responseInfo.mediationAdapterClassName}."
                            )
                            // The core is fetched again when the event fires instead of reusing
                            // the earlier reference. Revenue is passed to tracking in micros along
                            // with its currency code.
                            val albeDor = AlbeDorBridge.getAlbeDorCore()
                            albeDor?.getTrackingKit()
                                ?.logAdMobRevenue(adValue.currencyCode, adValue.valueMicros)
                        }
                        // The lambda runs when the user earns the reward, independently of the
                        // dismiss callback.
                        rewardedAd.show(activity) {
                            callback.onRewardedAdReward()
                        }
                    }
                })
        }
    }
}
