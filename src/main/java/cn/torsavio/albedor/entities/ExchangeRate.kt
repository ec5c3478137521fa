/*
 * Builds a map of exchange rates from the "result" object of a JSON response, storing each entry's
 * primitive content as text keyed by the entry name.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ExchangeRate() {
    var rate: MutableMap<String, String> = mutableMapOf()

    constructor(element: JsonElement) : this() {
        // Input without a "result" key leaves the rate map empty.
        if(element.jsonObject.contains("result")) {
            element.jsonObject["result"]?.jsonObject?.forEach { (key, value) ->
                rate[key] = value.jsonPrimitive.content
            }
        }
    }
}
