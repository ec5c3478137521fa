/*
 * Holds a mutable description of an HTTP request that callers fill directly or through three
 * builder lambdas. It also assembles the final URI from the scheme, host, path and query
 * parameters. Each builder call replaces the headers, parameters or data with only what that
 * lambda added.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.mp.urlEncode

class RestfulHttpRequest {
    var host: String = ""
    var path: String = ""
    var scheme: HttpScheme = HttpScheme.HTTPS
    var method: HttpMethod = HttpMethod.GET
    var data: Map<String, Any> = mapOf()
    var headers: Map<String, String> = mapOf()
    var timeoutInMillisecond: Long = 10000
    var followRedirects: Boolean = true
    /**
     * Only parameterBuilder sets this, and only the uri getter reads it.
     */
    private var queryParameters: Map<String, String> = mapOf()

    fun headerBuilder(init: (RestfulHttpRequestHeaderBuilder).() -> Unit) {
        val builder = RestfulHttpRequestHeaderBuilder()
        init.invoke(builder)
        headers = builder.headers
    }

    fun parameterBuilder(init: (RestfulHttpRequestQueryParameterBuilder).() -> Unit) {
        val builder = RestfulHttpRequestQueryParameterBuilder()
        init.invoke(builder)
        queryParameters = builder.parameters
    }

    fun dataBuilder(init: (RestfulHttpRequestPostDataBuilder).() -> Unit) {
        val builder = RestfulHttpRequestPostDataBuilder()
        init.invoke(builder)
        data = builder.postData
    }

    val uri: String
        get() {
            // Takes the scheme text from the enum constant name, lowercased.
            var result =
                "${scheme.toString().lowercase()}://$host$path".let {
                    if(queryParameters.isEmpty()) it else {
                        var r = it
                        // Appends a '?' when the path has none. When a query already exists and
                        // does not end in '?' or '&', an '&' separates the new pairs.
                        if(r.indexOf("?") < 0) {
                            r += "?"
                        } else if(!r.endsWith("?") && !r.endsWith("&")) {
                            r += "&"
                        }
                        // Values are URL-encoded but keys are not, and a trailing '&' always
                        // remains. For example, path /x?a=1 plus parameter b gives
                        // /x?a=1&b=<encoded value>&.
                        queryParameters.forEach { qp ->
                            r += "${qp.key}=${urlEncode(qp.value)}&"
                        }
                        return@let r
                    }
                }
            return result
        }
}
