/*
 * Enumerates action timings, each paired with a fixed string held in value.
 */
package cn.torsavio.albedor.entities

enum class ActionType(val value:String) {
    IMMEDIATELY("immediately"),
    X_MIN_LATER("5-min-later")
}
