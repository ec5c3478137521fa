/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk): response codes, scopes and the login result
 * with its profile, credential and error. Login itself is in auth/LineLoginApi.kt.
 */
package com.linecorp.linesdk

enum class LineApiResponseCode { SUCCESS, CANCEL, SERVER_ERROR, INTERNAL_ERROR }

class Scope private constructor(val code: String) {
    override fun toString() = code

    companion object {
        @JvmField
        val PROFILE = Scope("profile")
    }
}

class LineProfile(val userId: String, val displayName: String)

class LineAccessToken(val tokenString: String)

class LineCredential(val accessToken: LineAccessToken, val scopes: List<Scope>)

class LineApiError(val message: String?) {
    override fun toString() = "LineApiError{message='$message'}"
}

class LineLoginResult internal constructor(
    val responseCode: LineApiResponseCode,
    val lineProfile: LineProfile?,
    val lineCredential: LineCredential?,
    val errorData: LineApiError,
)
