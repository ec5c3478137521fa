/*
 * Converts package-type strings to enum constants, defaulting to PACKAGE.
 */
package cn.torsavio.albedor.payment.entities

import kotlinx.serialization.Serializable

@Serializable
enum class PackageType(var value: String) {
    PACKAGE ("package"),
    PROPS ("props"),
    RSS ("rss");
    companion object {
        /**
         * Input is lowercased before matching, so "Props" yields PROPS; empty or unmatched input
         * yields PACKAGE.
         */
        fun getEnumByValue(needle: String) = if (needle.isEmpty()) PACKAGE else values().find {
            it.value == needle.lowercase()
        } ?: PACKAGE
    }
}
