/*
 * String helpers for maps: a key-sorted copy, a hand-built JSON string, and an MD5 digest of that
 * JSON with an optional salt appended.
 */
package cn.torsavio.albedor.utils

/**
 * * 对Map按键值排序
 * */
fun getSortedMap(map: Map<String, String>): Map<String, String> {
    // mutableMapOf keeps insertion order, so the returned map iterates in sorted key order, e.g.
    // {b=2, a=1} becomes {a=1, b=2}.
    val sortedMap = mutableMapOf<String, String>()
    map.keys.sorted().forEach { key ->
        val value = map[key] ?: ""
        sortedMap[key] = value
    }
    return sortedMap
}

fun md5Map(map: Map<String, String>, salt:String = ""): String{
    // The digest follows the map's iteration order, so the same entries in another order hash
    // differently; getSortedMap gives a fixed order.
    val json = mapToJsonString(map)+salt
    return json.md5Hash()
}
/**
 * 将Map转换为简单的JSON字符串
 */
fun mapToJsonString(map: Map<String, String>):String{
    var jsonString = "{"
    map.entries.forEach{
        jsonString += "\"${it.key}\":\"${it.value}\","
    }
    // Drops the last comma; an empty map gives "{}" and {a=1} gives {"a":"1"}.
    return jsonString.trimEnd(',')+"}"
}

fun mapToJsonStringExtent(map: Map<String, Any?>):String{
    var jsonString = "{"
    map.entries.forEach{
        // Strings are quoted with any double quotes removed, Unit becomes "", and anything else,
        // including numbers, booleans and null, is written unquoted through its string form.
        jsonString += when (val value = it.value) {
            is String -> {
                "\"${it.key}\":\"${value.replace("\"", "")}\","
            }
            is Unit -> {
                "\"${it.key}\":\"\","
            }
            else -> {
                "\"${it.key}\":$value,"
            }
        }
    }
    return jsonString.trimEnd(',')+"}"
}
