/*
 * Implements MutableKVStorage over MMKV with string values. Each call opens the store named by
 * fileName, or the default store when no name was given, so instances with the same name share
 * data.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.storage.MutableKVStorage
import com.tencent.mmkv.MMKV

class PersistentMutableKVStorage() : MutableKVStorage {

    /**
     * Null selects MMKV's default store; only the secondary constructor sets it.
     */
    private var fileName: String? = null

    constructor(fileName: String) : this() {
        this.fileName = fileName
    }

    /**
     * Only this method catches exceptions, logging them and returning an empty array; get, remove
     * and set let store errors propagate.
     */
    override fun allKeys(): Array<String> {
        return try {
            if (fileName != null) {
                val mmkv = fileName?.let { MMKV.mmkvWithID(it) }
                mmkv?.allKeys() ?: arrayOf()
            } else {
                val mmkv = MMKV.defaultMMKV()
                mmkv.allKeys() ?: arrayOf()
            }
        } catch (e: Exception) {
            merror(e.message ?: "MMKV get all key failed")
            arrayOf()
        }
    }

    override fun get(key: String): String {
        return if (fileName != null) {
            val mmkv = fileName?.let { MMKV.mmkvWithID(it) }
            // Missing keys come back as an empty string, so absence and an empty value look the
            // same to callers.
            mmkv?.decodeString(key, "") ?: ""
        } else {
            val mmkv = MMKV.defaultMMKV()
            mmkv.decodeString(key, "") ?: ""
        }
    }

    override fun remove(key: String) {
        if (fileName != null) {
            val mmkv = fileName?.let { MMKV.mmkvWithID(it) }
            mmkv?.removeValueForKey(key)
        } else {
            val mmkv = MMKV.defaultMMKV()
            mmkv.removeValueForKey(key)
        }
    }

    override fun set(key: String, data: String) {
        // Empty values are dropped without writing, so set(key, "") leaves any earlier value in
        // place; use remove to clear a key.
        if (data.isEmpty()) {
            return
        }
        if (fileName != null) {
            val mmkv = fileName?.let { MMKV.mmkvWithID(it) }
            mmkv?.encode(key, data)
        } else {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode(key, data)
        }
    }
}
