/*
 * Reads string values by key through index syntax; results are nullable.
 */
package cn.torsavio.albedor.storage

interface ReadonlyKVStorage {

    operator fun get(key: String): String?
}
