package cn.torsavio.albedor.http

class RestfulHttpRequestHeaderBuilder {
    var headers: MutableMap<String, String> = mutableMapOf()

    fun add(key: String, value: String) {
        // A repeated key overwrites the earlier value.
        headers[key] = value
    }
}
