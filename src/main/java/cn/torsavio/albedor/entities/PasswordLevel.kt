/*
 * Turns a level string, case-insensitively, into LOW or HIGH, with LOW for anything else.
 */
package cn.torsavio.albedor.entities

enum class PasswordLevel(val value: String) {
    LOW("low"),
    HIGH("high");

    companion object {
        fun getEnumByValue(value: String) = values().firstOrNull { it.value == value.lowercase() } ?: LOW
    }
}
