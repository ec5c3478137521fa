/*
 * Holds the settings of one HTTP request and builds its URI from scheme, host, path and query
 * parameters. Each builder block replaces the headers, query parameters or body data as a whole
 * rather than merging them.
 */
package com.welviza.albedor.http

import java.net.URLEncoder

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
            // Adds '?' if the URI has none yet, or '&' if its existing query does not already end
            // in '?' or '&'.
            if (uri.indexOf("?") < 0) {
                uri += "?"
            } else if (!uri.endsWith("?") && !uri.endsWith("&")) {
                uri += "&"
            }
            for ((key, value) in queryParameters) {
                // Keys are inserted as given and values URL-encoded, and each pair is followed by
                // '&', so {a=1, b=2} yields "?a=1&b=2&".
                uri += "${key}=${URLEncoder.encode(value, "UTF-8")}&"
            }
        }

        return uri
    }
}
