package cn.torsavio.albedor

/**
 * SDK的描述信息
 */
object SdkReleaseInfo {

    // 当前SDK构建版本
    const val SDK_VERSION: String = "7.17.25"

    // 当前SDK的构建日期
    const val SDK_RELEASE_DATE: String = "2024-09-05"
}
