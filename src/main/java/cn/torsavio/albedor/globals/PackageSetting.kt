/*
 * Reads engine package settings by key, giving an empty string when nothing is available.
 */
package cn.torsavio.albedor.globals

class PackageSetting {
    operator fun get(key: String): String {
        return Globals.gameEngine?.packageSettings?.get(key) ?: ""
    }
}
