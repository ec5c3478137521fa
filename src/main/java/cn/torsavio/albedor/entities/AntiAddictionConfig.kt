/*
 * Holds the anti-addiction settings and can be filled either by kotlinx serialization or by the
 * JsonElement constructor, which reads each key leniently and falls back to defaults. The parsed
 * age rules are then searched by getIdentifiedUserRuleByAge, and toString encodes the object back
 * through JSON.stableJSON.
 */
package cn.torsavio.albedor.entities

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class AntiAddictionConfig() : GameConfigBase() {
    /*
     *   是否开启防沉迷系统
     */
    @SerialName("is_available")
    var isAvailable: Boolean = false

    /*
     *   强制下线前的提醒提前量
     */
    @SerialName("force_offline_notice_before")
    var preForceNotice: Int = 5 * 60

    /*
     *   无实名用户的防沉迷规则
     */
    @SerialName("no_identified_user_rule")
    var unIdentifiedUserRule: UnIdentifiedUserRule? = null

    /*
     * 实名用户的防沉迷规则
     */
    @SerialName("identified_user_rules")
    var identifiedUserRules: MutableList<IdentifiedUserRule> = mutableListOf()

    constructor(element: JsonElement) : this() {
        // Accepts a JSON boolean, a number (non-zero is true) or a text such as "Y", "ON", "YES", "TRUE"
        isAvailable = if (contains(element, "is_available")) {
            val value = element.jsonObject["is_available"]
            value?.jsonPrimitive?.booleanOrNull
                ?: if (value?.jsonPrimitive?.intOrNull != null) {
                    // Any non-zero integer counts as on, so 2 gives true and 0 gives false.
                    value.jsonPrimitive.int != 0
                } else if (value?.jsonPrimitive?.contentOrNull != null) {
                    // Text is upper-cased first, so "yes" becomes "YES" and gives true; any other
                    // text gives false.
                    when (content(value).uppercase(Locale.ROOT)) {
                        "Y", "ON", "YES", "TRUE" -> true
                        else -> false
                    }
                } else {
                    null
                }
        } else {
            // A missing key or an unreadable value ends here and becomes false.
            null
        } ?: false
        preForceNotice = if (contains(element, "force_offline_notice_before")) {
            element.jsonObject["force_offline_notice_before"]?.jsonPrimitive?.intOrNull
        } else {
            // A missing or non-integer value gives 0, not the 300-second default used when the
            // object is deserialized.
            null
        } ?: 0
        // No contains check is made here, so the rule is built whenever the key exists, whatever
        // its value.
        unIdentifiedUserRule = element.jsonObject["no_identified_user_rule"]?.let {
            UnIdentifiedUserRule(it)
        }
        // When the key is absent the list keeps its empty default.
        if (contains(element, "identified_user_rules")) {
            val rules = mutableListOf<IdentifiedUserRule>()
            element.jsonObject["identified_user_rules"]?.jsonArray?.let {
                for(i in it.indices) {
                    rules.add(
                        IdentifiedUserRule(it[i])
                    )
                }
            }
            identifiedUserRules = rules
        }
    }

    fun getIdentifiedUserRuleByAge(age: Int): IdentifiedUserRule? {
        for (rule in identifiedUserRules) {
            // The range is half-open: with rules [0,8) and [8,16), age 8 matches the second rule,
            // overlapping rules resolve to the first in list order, and an age outside every range
            // returns null.
            if (age >= rule.fromAge && age < rule.toAge) {
                return rule
            }
        }
        return null
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
