/*
 * Names the two URL schemes a request can use, with their lowercase text.
 */
package cn.torsavio.albedor.http

enum class HttpScheme(val scheme: String) {
    HTTP("http"),
    HTTPS("https")
}
