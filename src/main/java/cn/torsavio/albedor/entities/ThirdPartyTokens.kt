/*
 * Keeps per-service string tokens in two maps, filled from a JSON object's tokens entry or left
 * empty.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 第三方服务 Tokens
 */
class ThirdPartyTokens {

    /// AdJust 统计
    var adjust: MutableMap<String, String> = mutableMapOf()

    /// Admob 广告统计
    var admob: MutableMap<String, String> = mutableMapOf()

    constructor() {}

    constructor(element: JsonElement) : this() {
        // Without a tokens key both maps stay empty, and input that is not a JSON object throws.
        element.jsonObject["tokens"]?.let {
            // Values must be primitives and are stored as their text content.
            it.jsonObject["adjust"]?.jsonObject?.forEach { (k, v) ->
                adjust[k] = v.jsonPrimitive.content
            }
            it.jsonObject["admob"]?.jsonObject?.forEach { (k, v) ->
                admob[k] = v.jsonPrimitive.content
            }
        }
    }

}
