/*
 * Provides a shared Json setup that ignores unknown keys and always encodes default values.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.Json

object JSON {
    val stableJSON = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
