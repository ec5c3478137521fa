/*
 * Defines the sealed base for login credential payloads, the polymorphic serializer module that
 * lists its ten subclasses, and a helper that rewrites camelCase field names to snake_case in an
 * encoded string. Most base properties are transient, so the base itself writes only
 * reCaptchaToken and recaptchaSiteKey, and subclasses can override the open properties. A caller
 * that encodes a subtype as PlatformCredentials needs serialModule installed in its format, and
 * can then pass the output through translateJson.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

@Serializable
sealed class PlatformCredentials {

    /**
     * kotlinx.serialization skips transient properties, and on decode they keep their default
     * empty string.
     */
    @Transient
    open var token: String = ""
    @Transient
    open var phone: String = ""
    @Transient
    open var email: String = ""
    @Transient
    open var secret: String = ""
    @Transient
    open var password: String = ""
    @Transient
    open var verificationCode: String = ""
    @Transient
    open var publicKeyUrl: String = ""
    @Transient
    open var signature: String = ""
    @Transient
    open var timestamp: String = ""
    @Transient
    open var salt: String = ""
    @Transient
    open var idToken: String = ""
    @Transient
    open var platformNickname: String = ""
    @Transient
    open var preservedLoginPlatform: String = ""
    open var reCaptchaToken: String = ""
    open var recaptchaSiteKey: String = ""

    companion object {
        /**
         * Built lazily on first access; decoding a subtype that is not registered here as a
         * PlatformCredentials fails.
         */
        val serialModule: SerializersModule by lazy {
            SerializersModule {
                polymorphic(PlatformCredentials::class) {
                    subclass(DeviceVerifiedCredentials::class)
                    subclass(AccessTokenVerifiedCredentials::class)
                    subclass(PhonePasswordCredentials::class)
                    subclass(EmailPasswordCredentials::class)
                    subclass(AppleVerifiedCredentials::class)
                    subclass(PhoneCodeCredentials::class)
                    subclass(EmailCodeCredentials::class)
                    subclass(GameCenterVerifiedCredentials::class)
                    subclass(TwitterVerifiedCredentials::class)
                    subclass(RefreshTokenVerifiedCredentials::class)
                }
            }
        }

        //JSONObject的key用的是snakeCase，所以需要做下转换
        fun translateJson(originString: String):String {
            // Plain substring replacement over the whole string, so {"idToken":"x"} becomes
            // {"id_token":"x"}.
            return originString
                .replace("verificationCode", "verification_code")
                .replace("publicKeyUrl", "public_key_url")
                .replace("idToken", "id_token")
                .replace("platformNickname", "platform_nickname")
                .replace("preservedLoginPlatform", "preserved_login_platform")
                .replace("reCaptchaToken", "recaptcha_token")
                .replace("recaptchaSiteKey", "recaptcha_site_key")
        }
    }
}
