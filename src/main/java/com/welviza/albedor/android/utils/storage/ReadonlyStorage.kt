/*
 * Answers read-only lookups directly from PackageSettings, with no caching or write path.
 */
package com.welviza.albedor.android.utils.storage

import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.storage.ReadonlyKVStorage

internal class ReadonlyStorage : ReadonlyKVStorage {
    override fun get(key: String): String {
        return PackageSettings.get(key)
    }
}
