/*
 * Extends the read-only string store with writing, key listing and removal.
 */
package cn.torsavio.albedor.storage

interface MutableKVStorage : ReadonlyKVStorage {

    fun set(key: String, data: String)

    fun allKeys(): Array<String>

    fun remove(key: String)
}
