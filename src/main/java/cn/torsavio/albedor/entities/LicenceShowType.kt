/*
 * Names the two dialog styles and maps config strings to them.
 */
package cn.torsavio.albedor.entities

enum class LicenceShowType(val value: String) {
    /**
     * 单独展示
     */
    SINGLE("single"),

    /**
     * 合并展示
     */
    MERGE("merge");
    companion object {
        fun getEnumByValue(value: String): LicenceShowType {
            for (item in entries) {
                // The input is lowercased before comparing, so "SINGLE" matches SINGLE. Any
                // unknown or empty string returns MERGE.
                if (item.value == value.lowercase()) {
                    return item
                }
            }
            return MERGE
        }
    }
}
