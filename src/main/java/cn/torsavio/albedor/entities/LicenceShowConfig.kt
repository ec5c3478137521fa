/*
 * Builds licence-dialog settings from a JSON element. The secondary constructor reads the display
 * type, then reads two confirmation flags and an age from the "must_confirm_licence" object.
 * Anything absent keeps its default. Flag values accept several spellings, and an unrecognised
 * value becomes false rather than failing, but a non-primitive value makes jsonPrimitive throw.
 */
package cn.torsavio.albedor.entities

import java.util.Locale

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LicenceShowConfig() {
    //协议弹窗样式类型
    var licenceShowType = LicenceShowType.MERGE

    //必须同意用户协议和隐私政策
    var isMustConfirmUserLicence = false

    //必须同意安全性协议
    var isMustConfirmSecureLicence = false

    //年龄，未配置时为0
    var yearsOld = 0

    /**
     * Each key is read only when the contains check passes, so an empty object leaves MERGE,
     * false, false and 0.
     */
    constructor(element: JsonElement) : this() {
        if (element.contains("licence_show_type")) {
            licenceShowType = LicenceShowType.getEnumByValue(
                element.jsonObject["licence_show_type"]?.jsonPrimitive?.contentOrNull ?: ""
            )
        }
        element.jsonObject["must_confirm_licence"]?.also { json ->
            // 布尔值可为 true/false、数字（非0为真）或 Y/ON/YES/TRUE 字符串
            val userLicence: Boolean? = if (json.contains("user_licence")) {
                val item = json.jsonObject["user_licence"]
                // Parsing tries a boolean, then an integer, then a string. For example, 2 gives
                // true, 0 gives false, "on" gives true and "abc" gives false. A JSON null has no
                // content and falls through to null.
                item?.jsonPrimitive?.booleanOrNull
                    ?: if (item?.jsonPrimitive?.intOrNull != null) {
                        item.jsonPrimitive.int != 0
                    } else if (item?.jsonPrimitive?.contentOrNull != null) {
                        when (item.content().uppercase(Locale.ROOT)) {
                            "Y", "ON", "YES", "TRUE" -> true
                            else -> false
                        }
                    } else {
                        null
                    }
            } else {
                null
            }
            // A missing or null value means confirmation is not required.
            isMustConfirmUserLicence = userLicence ?: false
            val secureLicence: Boolean? = if (json.contains("secure_licence")) {
                val item = json.jsonObject["secure_licence"]
                // This uses the same parsing order as user_licence.
                item?.jsonPrimitive?.booleanOrNull
                    ?: if (item?.jsonPrimitive?.intOrNull != null) {
                        item.jsonPrimitive.int != 0
                    } else if (item?.jsonPrimitive?.contentOrNull != null) {
                        when (item.content().uppercase(Locale.ROOT)) {
                            "Y", "ON", "YES", "TRUE" -> true
                            else -> false
                        }
                    } else {
                        null
                    }
            } else {
                null
            }
            isMustConfirmSecureLicence = secureLicence ?: false
            if (json.contains("years_old")) {
                // A non-integer value such as "ten" or 12.5 becomes 0.
                yearsOld = json.jsonObject["years_old"]?.jsonPrimitive?.intOrNull ?: 0
            }
        }
    }
}
