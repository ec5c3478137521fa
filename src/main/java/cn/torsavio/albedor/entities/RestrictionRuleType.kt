/*
 * Maps restriction rule kinds to lowercase strings; lookup lowercases the input and falls back to
 * NONE when nothing matches.
 */
package cn.torsavio.albedor.entities

enum class RestrictionRuleType(val value: String) {

    FORBIDDEN_GAME_TIME("forbidden_game_time"),
    FORBIDDEN_GAME_AGE("forbidden_game_age"),
    DAILY_MAX_GAME_TIME("daily_max_game_time"),
    MAX_GAME_EXPERIENCE_TIME("max_game_experience_time")
    ,NONE(""); // Default invalid value

    companion object
    {
        fun getEnumByValue(value:String): RestrictionRuleType
        {
            for (type in values())
            {
                // Only the input is lowercased, so "DAILY_MAX_GAME_TIME" matches through its value
                // "daily_max_game_time".
                if (type.value == value.lowercase())
                {
                    return type
                }
            }

            return NONE
        }
    }
}
