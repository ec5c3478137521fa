/*
 * Holds one age-band rule: play-time limits, forbidden periods and a payment rule. It is filled
 * either by kotlinx serialization through the serial names or by the JsonElement constructor,
 * which only overwrites fields whose keys it finds, so defaults stay for absent keys. The
 * formatting methods then turn the stored limits and periods into display text, with secondChange
 * dividing each limit by 60.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class IdentifiedUserRule() {
    /**
     * 适用年龄段
     */
    @SerialName("from_age")
    var fromAge: Int = 0

    @SerialName("to_age")
    var toAge: Int = 0

    /**
     * 日最高游戏时长 - 自然日
     */
    @SerialName("daily_max_game_time_natural_day")
    var dailyMaxGameTimeNaturalDay: Int = -1

    /**
     * 日最高游戏时长 - 节假日
     */
    @SerialName("daily_max_game_time_holiday")
    var dailyMaxGameTimeHoliday: Int = -1

    /**
     * 日最高游戏时长 - 工作日
     */
    @SerialName("daily_max_game_time_workday")
    var dailyMaxGameTimeWorkday: Int = -1

    /**
     * 付费规则
     */
    @SerialName("payment_rule")
    var paymentRule: PaymentRule? = null

    /**
     * 禁止游戏时段
     */
    @SerialName("forbidden_play_time")
    var forbiddenPlayTime: ArrayList<List<String>> = arrayListOf()

    /**
     * Calls jsonObject on element, which throws when element is not a JSON object; each row of
     * forbidden_play_time is read as an array of primitive strings and appended to the existing
     * list.
     */
    constructor(element: JsonElement): this() {
        element.get<Int>("from_age")?.let { fromAge = it }
        element.get<Int>("to_age")?.let { toAge = it }
        element.get<Int>("daily_max_game_time_natural_day")?.let {
            dailyMaxGameTimeNaturalDay = it
        }
        element.get<Int>("daily_max_game_time_holiday")?.let {
            dailyMaxGameTimeHoliday = it
        }
        element.get<Int>("daily_max_game_time_workday")?.let {
            dailyMaxGameTimeWorkday = it
        }
        element.jsonObject["forbidden_play_time"]?.jsonArray?.let { array ->
            array.forEach {
                val rowList = arrayListOf<String>()
                it.jsonArray.forEach { time ->
                    rowList.add(time.jsonPrimitive.content)
                }
                forbiddenPlayTime.add(rowList)
            }
        }
        element.jsonObject["payment_rule"]?.let { paymentRule = PaymentRule(it) }
    }

    /**
     * 获取晚间第一个开始休息时间，如"01:00"
     */
    val dailyStartTime: String
        get() = forbiddenPlayTime.map { it }.flatten().minOrNull() ?: ""

    /**
     * 获取禁止游戏时间组装字符串
     */
    fun getForbiddenPlayTime_2(): String {
        var result = ""
        for (index in forbiddenPlayTime.indices) {
            val list = forbiddenPlayTime[index]
            if (list.isNotEmpty()) {
                // A one-item row prints as it is; with two items, a start later than the end by
                // string comparison marks an overnight span, so ["22:00","08:00"] gives
                // "22:00-次日08:00".
                result += if (list.size == 1) list[0] else
                    if (list[0] > list[1])
                        list[0] + "-次日" + list[1]
                    else
                        list[0] + "-" + list[1]
                if (index < forbiddenPlayTime.size - 1) {
                    result += ","
                }
            }
        }
        return result
    }

    /**
     * 可游戏时长 - 文本描述
     */
    fun getPlayableTime(): String {
        var playableTime = ""
        // A positive natural-day limit wins and the others are ignored; otherwise workday 5400 and
        // holiday 10800 give "90分钟(节假日180分钟)", and holiday alone gives "节假日180分钟". Zero or
        // negative limits add nothing.
        if (dailyMaxGameTimeNaturalDay > 0)
            playableTime = secondChange(dailyMaxGameTimeNaturalDay) + "分钟"
        else {
            if (dailyMaxGameTimeWorkday > 0) // 工作日
                playableTime =
                    secondChange(dailyMaxGameTimeWorkday) + "分钟"
            if (dailyMaxGameTimeHoliday > 0) // 假日
                playableTime = playableTime + if (playableTime.isEmpty())
                    "节假日" + secondChange(dailyMaxGameTimeHoliday) + "分钟" else
                    "(节假日" + secondChange(dailyMaxGameTimeHoliday) + "分钟)"
        }
        return playableTime
    }

    private fun secondChange(source: Int, changeRange: Double = 60.0): String {
        // 5400 / 60 gives "90.0", cut to "90"; 100 / 60 gives "1.6666666666666667", cut to one
        // decimal place as "1.6" without rounding.
        val calc = (source / changeRange).toString()
        return if (calc.contains(".0"))
            calc.substring(0, calc.indexOf("."))
        else
            calc.substring(0, calc.indexOf(".") + 2)
    }
}
