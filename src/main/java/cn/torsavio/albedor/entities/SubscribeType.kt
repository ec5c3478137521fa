/*
 * Subscription types with raw string values; FIREBASE is the only one.
 */
package cn.torsavio.albedor.entities

enum class SubscribeType(val raw: String) {
    FIREBASE("firebase"),
}
