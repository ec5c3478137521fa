/*
 * Signs a user in with Google through Android Credential Manager and returns a ThirdInfo wrapped
 * in Result. auth reads the web client id from AlbeDorBridge's remote config, builds a Sign in
 * with Google request for it, clears stored credential state, and then asks Credential Manager for
 * a credential. Only a Google ID token credential becomes a success, carrying id, display name and
 * ID token. Every other path, including thrown exceptions, returns a failure. auth is a suspend
 * function and must be called from a coroutine; the given context is used to show the Credential
 * Manager UI.
 */
package com.welviza.albedor.android.utils

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.minfo
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * 登录工具类
 */
class GoogleAuth {
    companion object {
        private const val TAG = "GoogleAuth"
        suspend fun auth(context: Context): Result<ThirdInfo> {
            val credentialManager: androidx.credentials.CredentialManager =
                androidx.credentials.CredentialManager.create(context)

            val googleWebClientId = AlbeDorBridge.getRemoteConfig()?.googleWebClientId
            // Checked before any Credential Manager call, so a missing remote config or an empty
            // id fails at once without showing any UI.
            if (googleWebClientId.isNullOrEmpty()) {
                return Result.failure(Throwable("Google Web Client Id is null"))
            }

            try {
                // used to implement Sign-in with Google
                val googleIdOption = GetSignInWithGoogleOption.Builder(
                    serverClientId = googleWebClientId
                ).build()

                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()
                // Credential state is cleared before every request, so each sign-in starts from a
                // signed-out state.
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
                val result = credentialManager.getCredential(
                    request = request,
                    context = context,
                )
                // A CustomCredential of the Google ID token type is the only accepted shape;
                // createFrom parses its data bundle.
                if (result.credential is CustomCredential && result.credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    val credential = GoogleIdTokenCredential.createFrom(result.credential.data)
                    val thirdInfo = ThirdInfo(RevealedPlatform.GOOGLE, 200, "login google is success")
                    thirdInfo.id = credential.id
                    // A missing display name becomes an empty string, so name is never null.
                    thirdInfo.name = credential.displayName ?: ""
                    thirdInfo.token = credential.idToken
                    minfo("thirdInfo: $thirdInfo")
                    return Result.success(thirdInfo)
                } else {
                    merror("GoogleAuth Unknown credential type: ${result.credential.type}")
                    return Result.failure(Throwable("Unknown credential type: ${result.credential.type}"))
                }
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                minfo("GoogleAuth Google auth failed with ${ex.message}")
                return Result.failure(ex)
            }
        }
    }
}
