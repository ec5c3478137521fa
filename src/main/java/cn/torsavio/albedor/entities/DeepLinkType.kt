/*
 * Two deep link kinds, each with its own lowercase string value.
 */
package cn.torsavio.albedor.entities

enum class DeepLinkType(val value: String) {
    NORMAL("normal"),
    DEFERRED("deferred")
}
