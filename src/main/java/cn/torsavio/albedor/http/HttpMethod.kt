package cn.torsavio.albedor.http

/**
 * HTTP request methods; the names match Fuel's Method constants, which FuelHttpEngine looks up by
 * name.
 */
enum class HttpMethod {
    GET, HEAD, POST, PUT, DELETE, OPTIONS, TRACE, PATCH
}
