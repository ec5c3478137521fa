/*
 * Maps package-type strings to enum constants, falling back to PACKAGE for empty or unmatched
 * input.
 */
package com.welviza.albedor.payment.entities

import kotlinx.serialization.Serializable

@Serializable
enum class PackageType(var value: String) {
    PACKAGE("package"),
    PROPS("props"),
    RSS("rss"),
    ;

    companion object {
        fun getEnumByValue(needle: String): PackageType {
            if (needle.isEmpty()) {
                return PACKAGE
            }
            for (item in values()) {
                // Only the needle is lowercased, so "Props" matches PROPS.
                if (item.value == needle.lowercase()) {
                    return item
                }
            }
            return PACKAGE
        }
    }

}
