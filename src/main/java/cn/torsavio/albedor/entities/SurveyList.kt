/*
 * Holds questionnaires and an available count, filled either by kotlinx serialization through the
 * no-argument constructor or by hand from a JSON element whose result object carries list and
 * total_available_count.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class SurveyList() {
    var list:MutableList<Questionnaire> = mutableListOf()

    @SerialName("total_available_count")
    var availableNumber = 0

    constructor(element: JsonElement) : this() {
        // 先取得json物件
        val json = element.jsonObject
        val result = json["result"] ?: throw IllegalArgumentException("Invalid survey format")

        // 問卷清單
        val surveys = result.jsonObject["list"]?.jsonArray
        if (surveys != null) {
            for (survey in surveys) {
                list.add(Questionnaire(survey))
            }
        }

        // 可用數量
        availableNumber = if (result.contains("total_available_count")) {
            result.jsonObject["total_available_count"]?.jsonPrimitive?.intOrNull
        } else {
            0
        } ?: 0
    }
}
