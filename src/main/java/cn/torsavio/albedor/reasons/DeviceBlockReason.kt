/*
 * Throwable with a message and a required token; since message comes first, a call giving only a
 * token must name it.
 */
package cn.torsavio.albedor.reasons

class DeviceBlockReason(message: String = "", val token: String) : Throwable(message)
