/*
 * Holds no data: writes and removals are discarded, get always returns "", and allKeys is always
 * empty.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.storage.MutableKVStorage

class SessionMutableKVStorage: MutableKVStorage{
    override fun allKeys(): Array<String> {
        return emptyArray()
    }

    override fun get(key: String): String {
        return ""
    }

    override fun remove(key: String) {

    }

    override fun set(key: String, data: String) {

    }
}
