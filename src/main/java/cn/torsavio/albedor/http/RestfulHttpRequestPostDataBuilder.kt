/*
 * Collects string request data by key; if a key repeats, the last value wins.
 */
package cn.torsavio.albedor.http

class RestfulHttpRequestPostDataBuilder {
    var postData: MutableMap<String, String> = mutableMapOf()

    fun add(key: String, data: String) {
        postData[key] = data
    }
}
