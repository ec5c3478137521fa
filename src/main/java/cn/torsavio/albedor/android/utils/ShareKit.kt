/*
 * Filters the requested share contents against the remote config's per-platform switches, then
 * hands the remaining ones to AlbeDorShareActivity and relays its outcome through a new Promise.
 * The remote config in AlbeDorBridge must be loaded before share is called, because without it
 * nothing passes the filter and the call is rejected at once.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import cn.torsavio.albedor.android.activity.AlbeDorShareActivity
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

object ShareKit {

    /**
     * 分享
     *
     * @param activity 需要跳转的 activity
     * @param shareContents 需要分享的内容
     * @return PromiseInterface<Unit>
     */
    fun share(activity: Activity,shareContents: Array<ShareContent>): PromiseInterface<Unit> {
        // Array plus-assignment builds a new array on every add and keeps the input order; LINE
        // and TIKTOK entries are never added here.
        var shareContent = arrayOf<ShareContent>()
        val remoteGameConfig = AlbeDorBridge.remoteConfig
        if (remoteGameConfig != null) {
            shareContents.forEach {
                when (it.platform) {
                    SocialPlatform.FACEBOOK -> {
                        if (remoteGameConfig.isShareToFacebook) shareContent += it
                    }
                    SocialPlatform.VK -> {
                        if (remoteGameConfig.isShareToVK) shareContent += it
                    }
                    SocialPlatform.TWITTER -> {
                        if (remoteGameConfig.isShareToTwitter) shareContent += it
                    }
                    SocialPlatform.INSTAGRAM -> {
                        if (remoteGameConfig.isShareToInstagram) shareContent += it
                    }
                    SocialPlatform.LINE -> {}
                    SocialPlatform.TIKTOK -> {}
                }
            }
        }
        // This covers a missing remote config, an empty input array and platforms that are all
        // switched off, e.g. a single TWITTER entry while isShareToTwitter is false.
        if (shareContent.isEmpty()) {
            return Promise.rejectedPromise(Throwable("Unsupported platform"));
        } else if (shareContent.size == 1 && shareContent[0].platform == SocialPlatform.LINE) {
            return Promise.rejectedPromise(Throwable("Unsupported platform"));
        }
        // The returned promise resolves with Unit when the activity's promise succeeds and is
        // rejected with the same throwable when it fails.
        val promise = Promise<Unit>()
        val sharePromise = AlbeDorShareActivity.startSelf(activity,shareContent)
        sharePromise.then {
            println("shareText  $it success")
            promise.resolve(Unit)
        }
        sharePromise.otherwise {
            println("shareText  $it fail")
            promise.reject(it)
        }
        return promise
    }



}
