package cn.torsavio.albedor.android.utils

/**
 * The app store whose billing module is bundled (see [AppPackage.getStoreType]).
 */
enum class StoreType {
    GOOGLE, HUAWEI, ONESTORE, SAMSUNG, XIAOMI, UNKNOWN
}
