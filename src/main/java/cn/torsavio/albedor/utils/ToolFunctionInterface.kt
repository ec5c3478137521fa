package cn.torsavio.albedor.utils

/**
 * 工具函数接口: helpers the platform engine provides to the core.
 */
interface ToolFunctionInterface {
    fun md5(str: String): String

    fun decodeBase64(str: String): String

    fun mapToJson(params: Map<String, Any?>): String

    fun rc4(key: String, str: String): ByteArray

    fun netPing(count: Int, target: String, callback: (List<String>) -> Unit): Waitable

    fun netTraceroute(target: String, port: String, maxHop: Int, callback: (List<String>) -> Unit): Waitable
}
