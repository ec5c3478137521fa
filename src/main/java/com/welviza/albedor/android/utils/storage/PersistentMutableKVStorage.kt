/*
 * Stores string key-value pairs durably through MMKV. With the no-argument constructor, fileName
 * stays null and every operation uses MMKV's default instance. With the String constructor, every
 * operation goes to the MMKV instance with that ID, looked up on each call.
 */
package com.welviza.albedor.android.utils.storage

import com.welviza.albedor.logging.merror
import com.welviza.albedor.storage.MutableKVStorage
import com.tencent.mmkv.MMKV

class PersistentMutableKVStorage() : MutableKVStorage {
    private var fileName: String? = null

    constructor(fileName: String) : this() {
        this.fileName = fileName
    }

    override fun allKeys(): Array<String> {
        // A thrown exception or a null key array both yield an empty array; exceptions are also
        // logged.
        try {
            return fileName?.let {
                MMKV.mmkvWithID(it).allKeys() ?: emptyArray()
            } ?: MMKV.defaultMMKV().allKeys()
            ?: emptyArray()
        } catch (e: Exception) {
            merror(e.message ?: "MMKV get all key failed")
            return emptyArray()
        }
    }

    /**
     * A missing key reads as "", so an absent key looks the same as an empty value.
     */
    override fun get(key: String): String {
        return fileName?.let {
            MMKV.mmkvWithID(it).decodeString(key, "") ?: ""
        } ?: MMKV.defaultMMKV().decodeString(key, "") ?: ""
    }

    override fun remove(key: String) {
        fileName?.let {
            MMKV.mmkvWithID(it).removeValueForKey(key)
        } ?: MMKV.defaultMMKV().removeValueForKey(key)
    }

    override fun set(key: String, data: String) {
        // Empty values are never written and leave any stored value unchanged, so clearing a key
        // needs remove.
        if (data.isEmpty()) return
        fileName?.let {
            MMKV.mmkvWithID(it).encode(key, data)
        } ?: MMKV.defaultMMKV().encode(key, data)
    }
}
