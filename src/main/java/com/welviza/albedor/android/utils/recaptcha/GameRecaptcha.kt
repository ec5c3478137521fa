/*
 * Obtains a reCAPTCHA token asynchronously and returns a Promise that is later resolved with the
 * token or rejected with an error. The first successful call fetches a RecaptchaClient on the
 * main-thread scope and caches it in this object. Later calls reuse the cached client. Both paths
 * hand off to execute, which runs the "common" custom action.
 */
package com.welviza.albedor.android.utils.recaptcha

import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.logging.mwarning
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.google.android.gms.common.api.ApiException
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.android.recaptcha.RecaptchaException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GameRecaptcha {
    /**
     * Set only after fetchClient succeeds; it stays null after a failed fetch, so the next
     * getToken call tries fetching again.
     */
    private var recaptchaClient: RecaptchaClient? = null
    private val appScope = CoroutineScope(Dispatchers.Main)

    fun getToken(): PromiseInterface<String> {
        val promise = Promise<String>()
        if (recaptchaClient != null) {
            execute(promise, recaptchaClient!!)
        } else {
            // Remote config site key first, bundled package setting as fallback
            val siteKey = AlbeDorBridge.remoteConfig?.recaptchaConfig?.siteKey.orEmpty()
                .ifEmpty { PackageSettings.get("recaptcha_site_key_signup") }
            // An empty key means neither remote config nor package settings supplied one. In that
            // case the promise is rejected at once and nothing is launched.
            if (siteKey.isNotEmpty()) {
                val application = AlbeDorBridge.application
                if (application != null) {
                    appScope.launch {
                        try {
                            val client = Recaptcha.fetchClient(application, siteKey)
                            recaptchaClient = client
                            execute(promise, client)
                        } catch (e: ApiException) {
                            // An ApiException from fetchClient rejects the promise and leaves the
                            // client uncached.
                            promise.reject(e)
                            mwarning("Recaptcha init failed: $e")
                        } catch (e: RecaptchaException) {
                            promise.reject(e)
                            mwarning("Recaptcha init failed: $e")
                        }
                    }
                } else {
                    promise.reject(IllegalStateException("Application is null"))
                }
            } else {
                promise.reject(IllegalStateException("Recaptcha site key is empty"))
            }
        }
        return promise
    }

    private fun execute(promise: Promise<String>, client: RecaptchaClient) {
        appScope.launch {
            // client.execute yields a Kotlin Result: success resolves the promise with the token
            // string, and failure rejects it with the contained exception.
            client.execute(RecaptchaAction.custom("common")).also {
                result -> result.onSuccess { promise.resolve(it) }
                result.exceptionOrNull()?.let { promise.reject(it) }
            }
        }
    }
}
