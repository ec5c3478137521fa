/*
 * Stand-in for reCAPTCHA Enterprise (com.google.android.recaptcha). A client is made for any
 * non-blank site key; each execute answers a fresh one-time token built from the site key, the
 * action and a running count: "recaptcha-token-<siteKey>-<action>-<n>". Failures carry the real
 * ApiException (play-services-basement), as with Google.
 */
package com.google.android.recaptcha

import android.app.Application
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import java.util.concurrent.atomic.AtomicInteger

class RecaptchaAction private constructor(val action: String) {
    override fun toString() = action

    companion object {
        @JvmField
        val SIGNUP = RecaptchaAction("signup")
    }
}

interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction): Result<String>
}

object Recaptcha {
    private val count = AtomicInteger()

    suspend fun getClient(application: Application, siteKey: String): Result<RecaptchaClient> {
        if (siteKey.isBlank()) return Result.failure(ApiException(Status(10, "Invalid site key")))
        return Result.success(object : RecaptchaClient {
            override suspend fun execute(action: RecaptchaAction): Result<String> =
                Result.success("recaptcha-token-$siteKey-${action.action}-${count.incrementAndGet()}")
        })
    }
}
