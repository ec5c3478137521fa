/*
 * Serializable questionnaire record whose participated flag is read and written under the
 * is_available key, and which can also be built from a raw JsonElement.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class Questionnaire(
    var id: String,
    @SerialName("is_available")
    var participated: Boolean,
) {
    /**
     * Missing id or is_available entries fall back to an empty id and false.
     */
    constructor(data: JsonElement): this("", false) {
        id = data["id"] ?: ""
        participated = data["is_available"] ?: false
    }
}
