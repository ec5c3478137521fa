package cn.torsavio.albedor.android.utils

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand

/**
 * Posts the share contents on the user's VK wall; the result is the new post's id.
 */
class VKWallPostCommand(
    private val text: String?,
    private val photos: ArrayList<Uri>,
    private val url: String?
) : ApiCommand<Int>() {
    override fun onExecute(manager: VKApiManager): Int {
        val attachments = (photos.map { it.toString() } + listOfNotNull(url?.ifEmpty { null })).joinToString(",")
        return manager.call("wall.post", mapOf("message" to (text ?: ""), "attachments" to attachments))
    }
}
