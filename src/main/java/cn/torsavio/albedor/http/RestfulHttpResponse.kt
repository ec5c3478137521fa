/*
 * Carries a response's status code and its body as text.
 */
package cn.torsavio.albedor.http

data class RestfulHttpResponse(
    val statusCode: Int,
    val body: String
)
