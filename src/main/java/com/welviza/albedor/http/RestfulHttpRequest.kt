/*
 * Holds the settings of one HTTP request and builds its URI from scheme, host, path and query
 * parameters. Each builder block replaces the headers, query parameters or body data as a whole
 * rather than merging them.
 */
package com.welviza.albedor.http

class RestfulHttpRequest {
    var scheme = HttpScheme.HTTPS
    var host = ""
    var path = ""
    var method = HttpMethod.GET
    var data = mapOf<String, Any>()
    var headers = mapOf<String, String>()
    var timeoutInMillisecond: Long = 10000
    var followRedirects: Boolean = true
    private var queryParameters = mapOf<String, String>()

    fun headerBuilder(init: (RestfulHttpRequestHeaderBuilder.() -> Unit)) {
        val builder = RestfulHttpRequestHeaderBuilder()
        builder.init()
        headers = builder.getHeaders()
    }

    fun parameterBuilder(init: (RestfulHttpRequestQueryParameterBuilder.() -> Unit)) {
        val builder = RestfulHttpRequestQueryParameterBuilder()
        builder.init()
        queryParameters = builder.getParameters()
    }

    fun dataBuilder(init: (RestfulHttpRequestPostDataBuilder.() -> Unit)) {
        val builder = RestfulHttpRequestPostDataBuilder()
        builder.init()
        data = builder.getPostData()
    }

    fun getUri(): String {
        var uri = "${scheme.toString().lowercase()}://${host}${path}"

        if (!queryParameters.isEmpty()) {
            // Adds '?' only if the URI has none yet.
            if (uri.indexOf("?") < 0) {
                uri += "?"
            }
            for ((key, value) in queryParameters) {
                // Keys and values are inserted as given, and each pair is followed by '&', so
                // {a=1, b=2} yields "?a=1&b=2&".
                uri += "${key}=${value}&"
            }
        }

        return uri
    }
}
