/*
 * Answers read-only key lookups by handing each key to PackageSettings.get and returning its
 * value, or null.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.storage.ReadonlyKVStorage

//<?andSdk>
class ReadonlyStorage : ReadonlyKVStorage {

    override fun get(key: String): String? {
        return PackageSettings.get(key)
    }
}
//</andSdk>
