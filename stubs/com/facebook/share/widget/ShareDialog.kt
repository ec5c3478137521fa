/*
 * Stand-in for the Facebook share dialog (com.facebook:facebook-share). It can show a link that has
 * a URL, or photos that all have a bitmap. show() posts at once: the content is kept in
 * `ShareDialog.shared` and the callback gets the post id "post-<n>". Test code may set `cancel`
 * (onCancel) or `error` (onError with that message).
 */
package com.facebook.share.widget

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhotoContent

class ShareDialog(activity: Activity) {
    private var callback: FacebookCallback<Sharer.Result>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        this.callback = callback
    }

    fun canShow(content: ShareContent<*, *>): Boolean = when (content) {
        is ShareLinkContent -> content.contentUrl != null
        is SharePhotoContent -> content.photos.isNotEmpty() && content.photos.all { it.bitmap != null }
        else -> false
    }

    fun show(content: ShareContent<*, *>) {
        val failure = error
        when {
            cancel -> callback?.onCancel()
            failure != null -> callback?.onError(FacebookException(failure))
            !canShow(content) -> callback?.onError(FacebookException("The content cannot be shared"))
            else -> {
                shared.add(content)
                callback?.onSuccess(Sharer.Result("post-${shared.size}"))
            }
        }
    }

    companion object {
        /** Contents posted so far. */
        @JvmField
        val shared: MutableList<ShareContent<*, *>> = java.util.Collections.synchronizedList(mutableListOf())

        /** While true, shares are cancelled by the user. */
        @JvmField
        var cancel = false

        /** While set, shares fail with this message. */
        @JvmField
        var error: String? = null
    }
}
