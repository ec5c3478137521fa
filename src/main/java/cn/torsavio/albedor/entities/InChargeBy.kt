/*
 * Two choices, each carrying its lowercase string as value.
 */
package cn.torsavio.albedor.entities

enum class InChargeBy(val value: String) {
    SDK("sdk"),
    GAME("game")
}
