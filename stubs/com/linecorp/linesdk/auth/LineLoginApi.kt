/*
 * Stand-in for LINE Login (com.linecorp.linesdk.auth). getLoginIntent opens the LINE login screen
 * (under Robolectric the start is only recorded); its answer is read by getLoginResultFromIntent
 * from the result data it is given: null data is an internal error, as with LINE. Otherwise the LINE
 * user `LineLoginApi.user` signs in to the channel with the scopes asked for and gets the access
 * token "line-token-<channelId>-<user>". Test code may set `cancel` (CANCEL) or `error`
 * (SERVER_ERROR with that message).
 */
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineCredential
import com.linecorp.linesdk.LineLoginResult
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope

class LineAuthenticationParams private constructor(val scopes: List<Scope>) {
    class Builder {
        private var scopes: List<Scope> = emptyList()
        fun scopes(scopes: List<Scope>): Builder = apply { this.scopes = scopes.toList() }
        fun build() = LineAuthenticationParams(scopes)
    }
}

object LineLoginApi {
    /** The LINE user who signs in. */
    @JvmField
    var user = "player"

    /** While true, logins are cancelled by the user. */
    @JvmField
    var cancel = false

    /** While set, logins fail with this message. */
    @JvmField
    var error: String? = null

    private var pending: Pair<String, LineAuthenticationParams>? = null

    @JvmStatic
    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent {
        pending = channelId to params
        return Intent("com.linecorp.linesdk.LOGIN").putExtra("channel_id", channelId)
    }

    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        val request = pending
        pending = null
        val failure = error
        return when {
            cancel -> LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError(null))
            failure != null -> LineLoginResult(LineApiResponseCode.SERVER_ERROR, null, null, LineApiError(failure))
            intent == null || request == null ->
                LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, LineApiError("Callback intent is null"))
            else -> {
                val (channelId, params) = request
                LineLoginResult(
                    LineApiResponseCode.SUCCESS,
                    LineProfile("line-$user", user),
                    LineCredential(LineAccessToken("line-token-$channelId-$user"), params.scopes),
                    LineApiError(null),
                )
            }
        }
    }
}
