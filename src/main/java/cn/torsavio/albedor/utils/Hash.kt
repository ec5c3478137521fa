package cn.torsavio.albedor.utils

import java.math.BigInteger
import java.security.MessageDigest

/**
 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
 */
fun String.md5Hash(): String =
    String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(toByteArray())))

/**
 * RC4 of the UTF-8 bytes of [data] with the UTF-8 bytes of [key]: the wire format of the event
 * upload.
 */
fun rc4Hash(key: String, data: String): ByteArray {
    val k = key.toByteArray()
    val s = IntArray(256) { it }
    var j = 0
    if (k.isNotEmpty()) {
        for (i in 0 until 256) {
            j = (j + s[i] + (k[i % k.size].toInt() and 0xff)) and 0xff
            s[i] = s[j].also { s[j] = s[i] }
        }
    }
    val input = data.toByteArray()
    val out = ByteArray(input.size)
    var i = 0
    j = 0
    for (n in input.indices) {
        i = (i + 1) and 0xff
        j = (j + s[i]) and 0xff
        s[i] = s[j].also { s[j] = s[i] }
        out[n] = (input[n].toInt() xor s[(s[i] + s[j]) and 0xff]).toByte()
    }
    return out
}
