/*
 * Holds one age-band play rule, built either by kotlinx serialization or by the JsonElement
 * constructor, and turns its limits into Chinese display text. The constructor copies the integer
 * limits, the forbidden-time windows (as lists of strings) and an optional payment rule into the
 * fields. The getters only read those fields: getPlayableTime passes limits through secondChange
 * to print minutes, and getForbiddenPlayTime_2 joins the windows into one comma-separated string.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The empty primary constructor lets the serializer create an instance and then set each field
 * from its snake_case key.
 */
@Serializable
class IdentifiedUserRule() {
    @SerialName("from_age")
    var fromAge: Int = 0

    @SerialName("to_age")
    var toAge: Int = 0

    @SerialName("daily_max_game_time_natural_day")
    var dailyMaxGameTimeNaturalDay: Int = -1

    @SerialName("daily_max_game_time_holiday")
    var dailyMaxGameTimeHoliday: Int = -1

    @SerialName("daily_max_game_time_workday")
    var dailyMaxGameTimeWorkday: Int = -1

    @SerialName("payment_rule")
    var paymentRule: PaymentRule? = null

    @SerialName("forbidden_play_time")
    var forbiddenPlayTime: ArrayList<List<String>> = arrayListOf()

    constructor(json: JsonElement) : this() {
        // Missing keys and values that are not integers fall back to the defaults
        fromAge = (if (json.contains("from_age")) json.jsonObject["from_age"]?.jsonPrimitive?.intOrNull else null) ?: 0
        toAge = (if (json.contains("to_age")) json.jsonObject["to_age"]?.jsonPrimitive?.intOrNull else null) ?: 0
        dailyMaxGameTimeNaturalDay = (if (json.contains("daily_max_game_time_natural_day"))
            json.jsonObject["daily_max_game_time_natural_day"]?.jsonPrimitive?.intOrNull else null) ?: -1
        dailyMaxGameTimeHoliday = (if (json.contains("daily_max_game_time_holiday"))
            json.jsonObject["daily_max_game_time_holiday"]?.jsonPrimitive?.intOrNull else null) ?: -1
        dailyMaxGameTimeWorkday = (if (json.contains("daily_max_game_time_workday"))
            json.jsonObject["daily_max_game_time_workday"]?.jsonPrimitive?.intOrNull else null) ?: -1
        // Each inner array is one window, holding either a single entry or a start/end pair.
        json.jsonObject["forbidden_play_time"]?.apply {
            this.jsonArray.forEach { time ->
                val roughTimes = arrayListOf<String>()
                time.jsonArray.forEach {
                    // content gives the text of each element, so a string element has no JSON
                    // quotes.
                    roughTimes.add(it.jsonPrimitive.content)
                }
                forbiddenPlayTime.add(roughTimes)
            }
        }
        json.jsonObject["payment_rule"]?.apply {
            paymentRule = PaymentRule(this)
        }
    }

    fun getDailyStartTime(): String {
        val list = arrayListOf<String>()
        for (arrayListTemp in forbiddenPlayTime) {
            list.addAll(arrayListTemp)
        }
        // The strings are compared lexicographically, so the earliest-sorting time wins; if there
        // are no times at all, min throws.
        return list.min()
    }

    fun getForbiddenPlayTime_2(): String {
        var time = ""
        val arrayListTemp = forbiddenPlayTime
        for (i in forbiddenPlayTime.indices) {
            if (arrayListTemp[i].isNotEmpty()) {
                time += if (forbiddenPlayTime[i].size == 1) { //全天禁止
                    "${forbiddenPlayTime[i][0]}"
                } else if (forbiddenPlayTime[i][0] > forbiddenPlayTime[i][1]) { //跨天禁止
                    "${forbiddenPlayTime[i][0]}-次日${forbiddenPlayTime[i][1]}"
                } else {
                    "${forbiddenPlayTime[i][0]}-${forbiddenPlayTime[i][1]}"
                }
                // A comma is added after every entry except the last index.
                if (i < forbiddenPlayTime.size - 1) {
                    time += ","
                }
            }
        }
        return time
    }

    fun getPlayableTime(): String {
        var time = ""
        // The natural-day limit takes precedence over the others. Otherwise a workday limit of
        // 5400 and a holiday limit of 10800 produce "90分钟(节假日180分钟)".
        time += if (dailyMaxGameTimeNaturalDay > 0) {
            "${secondChange(dailyMaxGameTimeNaturalDay)}分钟"
        } else {
            if (dailyMaxGameTimeWorkday > 0) {
                time += "${secondChange(dailyMaxGameTimeWorkday)}分钟"
            }
            if (dailyMaxGameTimeHoliday > 0) {
                time += if (time == "") {
                    "节假日${secondChange(dailyMaxGameTimeHoliday)}分钟"
                } else {
                    "(节假日${secondChange(dailyMaxGameTimeHoliday)}分钟)"
                }
            }
            time
        }
        return time
    }

    /**
     * The value is divided by 60. A whole result drops its decimals (5400 gives "90"); any other
     * result keeps one decimal place (90 gives "1.5").
     */
    private fun secondChange(source: Int, changeRange: Double = 60.0): String {
        var time = (source / changeRange).toString()
        time = if (time.contains(".0")) {
            time.substring(0, time.indexOf("."))
        } else {
            time.substring(0, time.indexOf(".") + 2)
        }
        return time
    }

}
