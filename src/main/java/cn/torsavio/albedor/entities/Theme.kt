/*
 * Maps a stored theme string to a Theme, comparing it lowercased under Locale.ROOT, so "Dark"
 * gives DARK.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.logging.merror
import java.util.Locale

enum class Theme(val value: String) {
    /**
     * 淺色主題
     */
    LIGHT("light"),

    /**
     * 深色主題
     */
    DARK("dark");

    companion object {
        /**
         * An unmatched value such as "blue" is logged through merror and returns LIGHT instead of
         * throwing.
         */
        fun getEnumByValue(value: String): Theme {
            Theme.entries.forEach {
                when (it.value) {
                    value.lowercase(Locale.ROOT) -> {
                        return it
                    }
                }
            }
            merror("Invalid theme value -> $value")
            return LIGHT
        }
    }
}
