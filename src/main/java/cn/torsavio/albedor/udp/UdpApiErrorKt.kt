/*
 * Shared UdpApiError instances for the three transport failures; JvmName fixes the name of their
 * Java facade class.
 */
@file:JvmName("UdpApiErrorKt")

package cn.torsavio.albedor.udp

val noResponseError = UdpApiError("no response", UdpApiStatusCode.HTTP_NO_RESPONSE.code)
val badResponseError = UdpApiError("bad response", UdpApiStatusCode.HTTP_BAD_RESPONSE.code)
val networkError = UdpApiError("network error", UdpApiStatusCode.HTTP_NETWORK_ERROR.code)
