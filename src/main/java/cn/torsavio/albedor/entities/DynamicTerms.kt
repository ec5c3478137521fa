/*
 * Holds five agreement link URLs read from JSON, through either kotlinx serialization or the
 * JsonElement constructor, and returns them with the current language attached. Each getter passes
 * the stored text through appendLanguage and then WebURLKit.checkScheme, so every read reflects
 * Globals.currentLanguage at that moment. The serialized property and agreement both read through
 * these getters.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.text.Regex

@Serializable
class DynamicTerms() {

    @SerialName("licence_control_config")
    var licenceControl = ""
        get() {
            // An unset link stays "" instead of becoming a bare language query or going through
            // checkScheme.
            return if (field.isNotEmpty())
                WebURLKit.checkScheme(appendLanguage(field))
            else
                field
        }
    @SerialName("secure_licence_config")
    var secureLicence = ""
        get() {
            return if (field.isNotEmpty())
                WebURLKit.checkScheme(appendLanguage(field))
            else
                field
        }
    @SerialName("user_licence_config")
    var userLicence = ""
        get() {
            return if (field.isNotEmpty())
                WebURLKit.checkScheme(appendLanguage(field))
            else
                field
        }
    @SerialName("deregister_licence_config")
    var deregisterLicence = ""
        get() {
            return if (field.isNotEmpty())
                WebURLKit.checkScheme(appendLanguage(field))
            else
                field
        }
    @SerialName("subscription_licence_config")
    var subscriptionLicence = ""
        get() {
            return if (field.isNotEmpty())
                WebURLKit.checkScheme(appendLanguage(field))
            else
                field
        }

    /**
     * Reads the same keys as the SerialName annotations. A missing key or a JSON null value leaves
     * the field "". A number is kept as its text. jsonObject and jsonPrimitive throw if the
     * element or value has the wrong JSON kind.
     */
    constructor(element: JsonElement) : this() {
        licenceControl = if (element.contains("licence_control_config"))
            element.jsonObject["licence_control_config"]?.jsonPrimitive?.contentOrNull ?: ""
        else
            ""
        secureLicence = if (element.contains("secure_licence_config"))
            element.jsonObject["secure_licence_config"]?.jsonPrimitive?.contentOrNull ?: ""
        else
            ""
        userLicence = if (element.contains("user_licence_config"))
            element.jsonObject["user_licence_config"]?.jsonPrimitive?.contentOrNull ?: ""
        else
            ""
        deregisterLicence = if (element.contains("deregister_licence_config"))
            element.jsonObject["deregister_licence_config"]?.jsonPrimitive?.contentOrNull ?: ""
        else
            ""
        subscriptionLicence = if (element.contains("subscription_licence_config"))
            element.jsonObject["subscription_licence_config"]?.jsonPrimitive?.contentOrNull ?: ""
        else
            ""
    }

    // Replaces an existing game_lang parameter with the current language, or appends one
    private fun appendLanguage(text: String): String {
        if (text.isEmpty()) {
            return ""
        }
        // Group 1 captures the "?" or "&" before game_lang, so the replacement keeps the
        // separator. The old value ends at the next "&" or "#".
        val reg = "([?&])game_lang=[^&#]*"
        val regex = Regex(reg)
        val last = "game_lang=${Globals.currentLanguage.lang}"
        return if (regex.containsMatchIn(text)) {
            regex.replace(text) { "${it.groupValues[1]}$last" }
        } else {
            "${text}${if (text.contains('?')) "&" else "?"}$last"
        }
    }

    /**
     * Builds the JSON text from the getter outputs, so the stored links carry the language and
     * scheme changes. It reuses the same keys the constructor reads.
     */
    val serialized: String
        get() {
            return "{" +
                    "\"licence_control_config\":\"$licenceControl\"," +
                    "\"secure_licence_config\":\"$secureLicence\"," +
                    "\"user_licence_config\":\"$userLicence\"," +
                    "\"deregister_licence_config\":\"$deregisterLicence\"," +
                    "\"subscription_licence_config\":\"$subscriptionLicence\"" +
                    "}"
        }

    /**
     * The when has no else branch, so the compiler requires a case for every AgreementType.
     * licenceControl is not reachable through this method.
     */
    fun agreement(type: AgreementType): String {
        return when (type) {
            AgreementType.PRIVACY_AGREEMENT -> {
                secureLicence
            }
            AgreementType.USER_AGREEMENT -> {
                userLicence
            }
            AgreementType.SUBSCRIPTION_AGREEMENT -> {
                subscriptionLicence
            }
            AgreementType.DEREGISTER_AGREEMENT -> {
                deregisterLicence
            }
        }
    }

}
