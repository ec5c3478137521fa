/*
 * Forwards storage calls to the engine's persistent storage. With no engine, writes and removals
 * do nothing, reads give an empty string and allKeys gives an empty array.
 */
package cn.torsavio.albedor.globals

// 持久化设置
class PersistentStorage {
    operator fun set(key: String, value: String) {
        Globals.gameEngine?.persistentStorage?.set(key, value)
    }

    fun remove(key: String) {
        Globals.gameEngine?.persistentStorage?.remove(key)
    }

    operator fun get(key: String): String {
        return Globals.gameEngine?.persistentStorage?.get(key) ?: ""
    }

    fun allKeys(): Array<String> {
        return Globals.gameEngine?.persistentStorage?.allKeys() ?: arrayOf()
    }
}
