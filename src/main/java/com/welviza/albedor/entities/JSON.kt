/*
 * Provides a shared Json setup that ignores unknown keys and always encodes default values.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.json.Json

object JSON {
    val StableJSON = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
