package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * 防沉迷信息. AntiAddiction
 * @property identifyId 身份标识 user.identifyId
 * @property isSocialIdentified 是否通过实名
 * @property launchTime 启动时间 该启动时间是真实的client现实启动时间
 * @property age 年龄
 * @property leftActiveTimeDuration 剩余可玩的时长&时间 单位：s
 * @property clientActiveSpentTime 已经消耗的用户在线时长
 * @property restrictionRuleType 限制规则类型 RestrictionRuleType
 * @property preForceNotice 强制下线前会发生徐通知 preForceNotice 只能服务端进行赋值
 * @property preForceNoticeForMinute preForceNotice单位分钟

 * @property unIdentifiedUserRule 未通过实名时候的无法获得时长的配置
 * @property identifiedUserRule 通过实名时候的无法获得时长的配置
 */
@Serializable
class AntiAddiction() {

    @SerialName("identify_id")
    var identifyId: String = ""
    @SerialName("launch_time")
    var launchTime: String = ""
    var age: Int = 0
    @SerialName("is_social_identified")
    var isSocialIdentified = true
    @SerialName("left_active_time_duration")
    var leftActiveTimeDuration: Int = Int.MAX_VALUE
    @SerialName("client_active_spent_time")
    var clientActiveSpentTime: Int = 0
    @SerialName("restriction_rule_type")
    var restrictionRuleType: RestrictionRuleType = RestrictionRuleType.FORBIDDEN_GAME_TIME

    // 单位秒: 从远程游戏配置中取出, 默认 300
    val preForceNotice: Int
        get() {
            // Read on every access, so a config loaded later takes effect without rebuilding this
            // object.
            return Globals.remoteGameConfig?.antiAddictionConfig?.preForceNotice ?: 300
        }
    val preForceNoticeForMinute: Int
        get() {
            // Integer division truncates: the default 300 s gives 5, while 90 s would give 1.
            return preForceNotice / 60
        }
    // 未通过实名时候的无法获得时长的配置
    val unIdentifiedUserRule: UnIdentifiedUserRule?
        get() {
            return Globals.remoteGameConfig?.antiAddictionConfig?.unIdentifiedUserRule
        }
    // 通过实名时候的无法获得时长的配置
    val identifiedUserRule: IdentifiedUserRule?
        get() {
            return Globals.remoteGameConfig?.antiAddictionConfig?.identifiedUserRules?.firstOrNull {
                // fromAge is inclusive and toAge is exclusive, so an age equal to toAge matches no rule;
                // the first matching entry in list order wins, and no match gives null.
                age >= it.fromAge && age < it.toAge
            }
        }

    override fun toString(): String = JSON.stableJSON.encodeToString(this)

    // 从 JSON 的 anti_addiction 节点读取
    constructor(element: JsonElement) : this() {
        // If the anti_addiction node is absent, every field keeps its declared default.
        element.jsonObject["anti_addiction"]?.apply {
            identifyId = this.read("identify_id") ?: ""
            isSocialIdentified = this.read("is_social_identified") ?: true
            // A missing launch_time becomes "0" here, unlike the "" default of the no-arg
            // constructor.
            launchTime = this.read("launch_time") ?: "0"
            age = this.read("age") ?: 0
            // A missing value keeps Int.MAX_VALUE, meaning no time limit is imposed.
            leftActiveTimeDuration = this.read("left_active_time_duration") ?: Int.MAX_VALUE
            clientActiveSpentTime = this.read("client_active_spent_time") ?: 0
            // A missing type passes "" to getEnumByValue, so the fallback for unknown values
            // decides the rule.
            restrictionRuleType = RestrictionRuleType.getEnumByValue(this.read("restriction_rule_type") ?: "")
        }
    }
    
    // 按目标类型宽松读取字段; 布尔值也接受数字和 Y/ON/YES/TRUE 文本
    private inline fun <reified T> JsonElement.read(key: String): T? {
        if (!this.contains(key)) return null
        val element = this.jsonObject[key]
        val result: Any? = when (T::class) {
            // A JSON true/false is tried first; then any nonzero integer is true, e.g. 2 gives
            // true and 0 gives false.
            Boolean::class -> element?.jsonPrimitive?.booleanOrNull ?: when {
                element?.jsonPrimitive?.intOrNull != null -> element.jsonPrimitive.int != 0
                // Any other text outside Y/ON/YES/TRUE, case-insensitively, gives false rather
                // than null.
                element?.jsonPrimitive?.contentOrNull != null -> element.content().uppercase() in listOf("Y", "ON", "YES", "TRUE")
                else -> null
            }
            Int::class -> element?.jsonPrimitive?.intOrNull
            Long::class -> element?.jsonPrimitive?.longOrNull
            Double::class -> element?.jsonPrimitive?.doubleOrNull
            Float::class -> element?.jsonPrimitive?.floatOrNull
            else -> element?.jsonPrimitive?.contentOrNull
        }
        // A value of the wrong shape, such as "abc" for an Int, yields null so the caller's
        // default applies.
        return result as? T
    }

}
