/*
 * Collects query parameters by key; if a key repeats, the last value wins.
 */
package cn.torsavio.albedor.http

class RestfulHttpRequestQueryParameterBuilder {
    var parameters: MutableMap<String, String> = mutableMapOf()

    fun add(key: String, data: String) {
        parameters[key] = data
    }
}
