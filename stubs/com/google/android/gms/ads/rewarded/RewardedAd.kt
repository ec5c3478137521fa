/*
 * Stand-in for AdMob rewarded ads (com.google.android.gms.ads.rewarded). An ad with a non-blank
 * unit id loads; shown once, it opens, grants its reward and closes through the callbacks. A
 * second show fails as with AdMob. No paid event is invented (no revenue is made up).
 */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo

/** The reward of a rewarded ad (the SDK reads none of its values). */
class RewardItem internal constructor()

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class ServerSideVerificationOptions private constructor(val userId: String, val customData: String) {
    class Builder {
        private var userId = ""
        private var customData = ""
        fun setUserId(userId: String): Builder = apply { this.userId = userId }
        fun setCustomData(customData: String): Builder = apply { this.customData = customData }
        fun build() = ServerSideVerificationOptions(userId, customData)
    }
}

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var serverSideVerificationOptions: ServerSideVerificationOptions? = null
    var onPaidEventListener: OnPaidEventListener? = null
    val responseInfo = ResponseInfo(RewardedAd::class.java.name)
    private var shown = false

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", DOMAIN))
            return
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        listener.onUserEarnedReward(RewardItem())
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        private const val DOMAIN = "com.google.android.gms.ads"

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            if (adUnitId.isBlank()) {
                loadCallback.onAdFailedToLoad(LoadAdError(1, "Invalid request: the ad unit id is empty.", DOMAIN))
            } else {
                loadCallback.onAdLoaded(RewardedAd(adUnitId))
            }
        }
    }
}
