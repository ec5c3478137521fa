package cn.torsavio.albedor.utils

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.storage.PersistentKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

/**
 * Remote notifications received while no game role was set, kept in persistent storage as a JSON
 * array until the role is known.
 */
object RemoteNotifications {
    fun readNotifications(): Iterable<Map<String, Any?>>? {
        val stored = Globals.persistent.get(PersistentKey.REMOTE_NOTIFICATIONS)
        if (stored.isEmpty()) return null
        return try {
            (Json.parseToJsonElement(stored) as JsonArray).map { it.toMap() }
        } catch (e: Throwable) {
            null
        }
    }

    fun writeNotifications(params: Map<String, Any?>) {
        val all = (readNotifications()?.toList() ?: listOf()) + listOf(params)
        Globals.persistent.set(PersistentKey.REMOTE_NOTIFICATIONS, all.toJsonElement().toString())
    }

    fun clearNotifications() {
        Globals.persistent.remove(PersistentKey.REMOTE_NOTIFICATIONS)
    }
}
