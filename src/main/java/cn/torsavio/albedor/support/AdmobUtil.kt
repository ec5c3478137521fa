/*
 * Initializes the Google Mobile Ads SDK and runs a single rewarded ad from configuration lookup
 * through display. createAndLoadRewardedAd resolves the options for an ad name and extent through
 * AlbeDorBridge and requires a custom reward with both a server id and a role id. It then shows a
 * loading dialog while the ad loads, attaches verification data and the content and paid-event
 * listeners, and shows the ad as soon as it loads. Every outcome, including a missing
 * configuration, reaches the caller through RewardedAdCallback, and paid events are also forwarded
 * to the tracking kit.
 */
package cn.torsavio.albedor.support

import android.app.Activity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.RewardedAdCallback
import cn.torsavio.albedor.logging.mdebug
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AdMob 激励广告管理工具类
 * 负责 AdMob SDK 初始化、广告加载和显示逻辑
 */
internal class AdmobUtil {

    companion object {

        /**
         * 初始化 AdMob SDK
         */
        fun init(activity: Activity) {
            MobileAds.initialize(activity)
        }

        /**
         * 创建并加载激励广告，同时在有结果后自动展示
         */
        fun createAndLoadRewardedAd(adName: String, extent: String?, activity: Activity, callback: RewardedAdCallback) {
            // The work runs on the main dispatcher because the dialog and the ad's show call both
            // need the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                // This is null when no bridge is set or no options match, and either case falls
                // through to the run branch below.
                val admobOpt = AlbeDorBridge.baseAlbeDor?.matchedADMobOptions(adName, extent)
                // The let block ends in an if/else that yields Unit, so the run branch fires only
                // when admobOpt or its customReward is null, never after a failed id check.
                admobOpt?.customReward?.let {
                    val hasServerId = it.serverId.isNotEmpty()
                    val hasUserRole = it.userRoleId.isNotEmpty()
                    // Both ids must be non-empty. For example, a serverId of "1" with an empty
                    // userRoleId goes to the else branch and fails.
                    if (hasServerId && hasUserRole) {
                        mdebug("admobOpt.customRewardString -> ${admobOpt.customRewardString}")

                        // The dialog may be null, and it is dismissed on both load outcomes.
                        val loadingDialog = ActivityUtil.showLoadingDialog(activity)
                        RewardedAd.load(activity, admobOpt.unitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                loadingDialog?.dismiss()
                                callback.onRewardedAdFailed(loadAdError.message)
                            }

                            override fun onAdLoaded(rewardedAd: RewardedAd) {
                                loadingDialog?.dismiss()
                                // Loaded is reported before the ad is shown, so the callback sees
                                // loaded, then opened, and the later events follow.
                                callback.onRewardedAdLoaded()

                                val verificationOptions = ServerSideVerificationOptions.Builder()
                                verificationOptions.setUserId(admobOpt.userId)
                                verificationOptions.setCustomData(admobOpt.customRewardString)

                                // The content callback is set before show so that open, close and
                                // show-failure events all reach the caller.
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
                                // The user id and custom reward string are attached here, before
                                // show, so they are part of the server-side verification for this
                                // ad.
                                rewardedAd.serverSideVerificationOptions = verificationOptions.build()
                                rewardedAd.onPaidEventListener = OnPaidEventListener {
                                    val msg = String.format(
                                        "Paid event of value %d microcents in currency %s of precision %s%n occurred for ad unit %s from ad network %s.",
                                        it.valueMicros,
                                        it.currencyCode,
                                        it.precisionType,
                                        rewardedAd.adUnitId,
                                        rewardedAd.responseInfo.mediationAdapterClassName,
                                    )
                                    mdebug(msg)

                                    val trackingKit = AlbeDorBridge.baseAlbeDor?.trackingKit
                                    // valueMicros is passed unscaled. For example, 1500000 becomes
                                    // 1500000.0, not 1.5.
                                    trackingKit?.logAdMobRevenue(it.currencyCode, it.valueMicros.toDouble())
                                }

                                // The lambda is the reward listener, and it runs when the SDK
                                // reports that the user earned the reward.
                                rewardedAd.show(activity) {
                                    callback.onRewardedAdReward()
                                }
                            }
                        })
                    } else {
                        callback.onRewardedAdFailed("currentGameRole is null")
                    }
                } ?: run {
                    val errMsg = "$adName is not configured in ODP"
                    callback.onRewardedAdFailed(errMsg)
                    mdebug(errMsg)
                }
            }
        }
    }
}
