/*
 * Provides reCAPTCHA tokens and Google sign-in as AlbeDor promises, reaching each implementation
 * class by reflection so nothing here refers to them directly. The token and challenge calls each
 * take a string promise from a reflected class and map it to a RecaptchaToken tagged NATIVE or
 * WEB. googleAuth runs a suspend companion function on a background coroutine and converts its
 * Result into a ThirdInfo.
 */
package com.welviza.albedor.android.utils.overseas

import android.content.Context
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.entities.RecaptchaToken
import com.welviza.albedor.entities.RecaptchaType
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.declaredFunctions
import kotlin.reflect.jvm.isAccessible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OverseasModule {
    companion object {
        fun getRecaptchaToken(): PromiseInterface<RecaptchaToken> {
            val promise = Promise<RecaptchaToken>()
            if (ClazzUtil.checkClazz("com.welviza.albedor.android.utils.recaptcha.GameRecaptcha")) {
                // GameRecaptcha is called as a singleton with no arguments. A null result rejects
                // with IllegalArgumentException.
                val promiseInterface = ClazzUtil.invokeSingletonMethod("com.welviza.albedor.android.utils.recaptcha.GameRecaptcha", "getToken", arrayOf(), arrayOf()) as PromiseInterface<String>?
                if (promiseInterface != null) {
                    // The string token is wrapped as a NATIVE token, and any error is passed
                    // through unchanged.
                    promiseInterface.then { token ->
                        promise.resolve(RecaptchaToken(RecaptchaType.NATIVE, token))
                    }
                        .otherwise { e ->
                            promise.reject(e)
                        }
                } else {
                    promise.reject(IllegalArgumentException("Call get recaptcha token failed."))
                }
            } else {
                promise.reject(IllegalArgumentException("Call get recaptcha token failed."))
            }
            return promise
        }

        fun getRecaptchaChallenge(): PromiseInterface<RecaptchaToken> {
            val promise = Promise<RecaptchaToken>()
            // The challenge starts from the current activity, so when there is none the promise
            // rejects at once.
            val activity = ActivityUtil.currentActivity
            if (activity != null) {
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.recaptcha.RecaptchaChallengeActivity")) {
                    // The string promise returned by startSelf is mapped to a WEB token.
                    val promiseInterface = ClazzUtil.invokeStaticMethod("com.welviza.albedor.android.activity.recaptcha.RecaptchaChallengeActivity\$Companion", "startSelf", arrayOf(activity), arrayOf(Context::class.java)) as PromiseInterface<String>?
                    if (promiseInterface != null) {
                        promiseInterface.then { token ->
                                promise.resolve(RecaptchaToken(RecaptchaType.WEB, token))
                            }
                            .otherwise { e ->
                                promise.reject(e)
                            }
                    } else {
                        promise.reject(IllegalArgumentException("Call get recaptcha token failed."))
                    }
                } else {
                    promise.reject(IllegalArgumentException("Call get recaptcha token failed."))
                }
            } else {
                promise.reject(Throwable("current activity is null"))
            }
            return promise
        }

        fun googleAuth(context: Context): PromiseInterface<ThirdInfo> {
            val promise = Promise<ThirdInfo>()
            // callSuspend must run inside a coroutine. This scope is not stored anywhere, so the
            // launched work cannot be cancelled from here.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // 获取伴生对象的Class
                    val companionClass = Class.forName("com.welviza.albedor.android.utils.GoogleAuth\$Companion")
                        .kotlin
                    // 获取Class下名为 auth 的函数
                    val companionFunctions = companionClass.declaredFunctions.firstOrNull { it.name == "auth" }

                    if (companionFunctions == null) {
                        promise.reject(Throwable("GoogleAuth auth function not found"))
                        return@launch
                    }
                    // isAccessible lets the call proceed even if auth is not public. auth is
                    // invoked on the companion's object instance with the context as its only
                    // argument.
                    companionFunctions.isAccessible = true
                    // The return value is cast to a Kotlin Result. A failure rejects the promise
                    // with the Result's exception.
                    val res = (companionFunctions.callSuspend(companionClass.objectInstance, context) as Result<*>)
                        .getOrElse {
                            promise.reject(it)
                            return@launch
                        }

                    // A success that carries null rejects with its own message.
                    if (res != null) {
                        minfo("GoogleAuth auth result: $res")
                        promise.resolve(res as ThirdInfo)
                    } else {
                        promise.reject(Throwable("GoogleAuth auth result is null"))
                    }

                } catch (e: Exception) {
                    // Reflection and cast errors land here and reject the promise, including the
                    // ClassNotFoundException raised when GoogleAuth is missing.
                    e.printStackTrace()
                    promise.reject(e)
                }
            }
            // The promise is returned at once and is settled later from the coroutine.
            return promise
        }
    }
}
