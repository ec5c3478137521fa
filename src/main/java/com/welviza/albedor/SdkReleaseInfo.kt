/*
 * Holds the SDK version constant that web URLs report as sdk_version.
 */
package com.welviza.albedor

object SdkReleaseInfo {
    const val SDK_VERSION = "8.1.11"
    const val SDK_RELEASE_DATE = "2025-06-27"
}
