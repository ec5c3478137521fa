/*
 * Deferred friend-list lookup: invoking it picks a third-party service call by the captured
 * SocialPlatform and passes along the captured access token.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Friend
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class GetFriendsRequest(
    private val platform: SocialPlatform,
    private val accessToken: String
) : () -> PromiseInterface<Array<Friend>> {
    override fun invoke(): PromiseInterface<Array<Friend>> {
        // Only FACEBOOK and VK are handled; any other platform yields an already rejected promise
        // with "unrealized platform" instead of a thrown exception, so callers see the failure
        // through the promise.
        return when (platform) {
            SocialPlatform.FACEBOOK -> ServiceManager.thirdPartyService.facebookFriends(accessToken)
            SocialPlatform.VK -> ServiceManager.thirdPartyService.vkFriends(accessToken)
            else -> Promise.rejectedPromise(Throwable("unrealized platform"))
        }
    }
}
