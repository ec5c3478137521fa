package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.utils.rc4Hash

/**
 * RC4 for the engine's tool functions: the event upload's wire format.
 */
object RC4Util {
    fun encrypt(key: String, str: String): ByteArray = rc4Hash(key, str)
}
