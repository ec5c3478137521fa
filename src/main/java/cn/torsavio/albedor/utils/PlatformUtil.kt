/*
 * Decides which login platforms are offered, from the remote game config and the running platform.
 * support() checks one platform, and getSupportRevealedPlatforms runs it over a fixed list in a
 * set order. The public properties rebuild that list on every read and filter it for their own
 * use. With no remote config, DEVICE is the only platform that passes.
 */
package cn.torsavio.albedor.utils

import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.platform as currentPlatform

object PlatformUtil {
    /**
     * Holds every supported platform; DEVICE always passes, so this always starts with DEVICE.
     */
    val allPlatforms: Array<RevealedPlatform>
        get() {
            return getSupportRevealedPlatforms()
        }

    /**
     * Leaves out the account-based EMAIL and PHONE as well as DEVICE, keeping only external
     * sign-in providers.
     */
    val thirdPartyPlatforms: Array<RevealedPlatform>
        get() {
            return getSupportRevealedPlatforms()
                .filter {
                    it != RevealedPlatform.EMAIL &&
                            it != RevealedPlatform.PHONE &&
                            it != RevealedPlatform.DEVICE
                }.toTypedArray()
        }


    /**
     * Same as allPlatforms without DEVICE; it may be empty when no remote config is loaded.
     */
    val loginPlatforms: Array<RevealedPlatform>
        get() {
            return getSupportRevealedPlatforms()
                .filter {
                    it != RevealedPlatform.DEVICE
                }.toTypedArray()
        }

    /**
     * The order of these checks sets the order of every returned array.
     */
    private fun getSupportRevealedPlatforms(): Array<RevealedPlatform> {
        val list = mutableListOf<RevealedPlatform>()
        if (support(RevealedPlatform.DEVICE)) {
            list.add(RevealedPlatform.DEVICE)
        }
        if (support(RevealedPlatform.EMAIL)) {
            list.add(RevealedPlatform.EMAIL)
        }
        if (support(RevealedPlatform.PHONE)) {
            list.add(RevealedPlatform.PHONE)
        }
        if (support(RevealedPlatform.APPLE)) {
            list.add(RevealedPlatform.APPLE)
        }
        if (support(RevealedPlatform.GAME_CENTER)) {
            list.add(RevealedPlatform.GAME_CENTER)
        }
        if (support(RevealedPlatform.FACEBOOK)) {
            list.add(RevealedPlatform.FACEBOOK)
        }
        if (support(RevealedPlatform.GOOGLE)) {
            list.add(RevealedPlatform.GOOGLE)
        }
        if (support(RevealedPlatform.VK)) {
            list.add(RevealedPlatform.VK)
        }
        if (support(RevealedPlatform.LINE)) {
            list.add(RevealedPlatform.LINE)
        }
        if (support(RevealedPlatform.TWITTER)) {
            list.add(RevealedPlatform.TWITTER)
        }
        if (support(RevealedPlatform.QOOAPP)) {
            list.add(RevealedPlatform.QOOAPP)
        }
        return list.toTypedArray()
    }

    /**
     * 是否支持某个登录方式
     */
    fun support(platform: RevealedPlatform): Boolean {
        // DEVICE is supported whether or not a remote config exists.
        if (platform == RevealedPlatform.DEVICE) {
            return true
        }

        var supportResult = false
        // With a null remote config this block is skipped and every platform other than DEVICE
        // stays false.
        Globals.remoteGameConfig?.let {
            supportResult = when (platform) {
                RevealedPlatform.EMAIL -> {
                    it.emailAllowed
                }
                RevealedPlatform.PHONE -> {
                    it.mobileAllowed
                }
                RevealedPlatform.APPLE -> {
                    // appleCanAuth() runs first, so its osVersion parsing happens even when
                    // appleAllowed is false.
                    appleCanAuth() && it.appleAllowed
                }
                RevealedPlatform.GAME_CENTER -> {
                    // GAME_CENTER is only offered off the JVM, while GOOGLE and QOOAPP below are
                    // only offered on it.
                    currentPlatform != RunningPlatform.JVM && it.gamecenterAllowed
                }
                RevealedPlatform.GOOGLE -> {
                    currentPlatform == RunningPlatform.JVM && it.googleAllowed
                }
                RevealedPlatform.QOOAPP -> {
                    currentPlatform == RunningPlatform.JVM && it.qooappAllowed
                }
                RevealedPlatform.FACEBOOK -> {
                    it.facebookAllowed
                }
                RevealedPlatform.LINE -> {
                    it.lineAllowed
                }
                RevealedPlatform.VK -> {
                    it.vkAllowed
                }
                RevealedPlatform.TWITTER -> {
                    it.twitterAllowed
                }
                else -> {
                    // Any platform not matched above counts as unsupported.
                    false
                }
            }
        }
        return supportResult
    }

    // 非 JVM 平台且系统主版本号 >= 13 时才可用 Apple 登录
    private fun appleCanAuth(): Boolean {
        val osVersion = Globals.packageSetting["osVersion"]
        // Requires packageSetting to hold osVersion, even on the JVM, since this runs before the
        // platform check; a missing value throws here.
        val versionParts = osVersion!!.split(".")
        // Only the major part is compared, e.g. "16.4.1" gives 16, which passes, and "12.5" gives
        // 12, which fails; a non-numeric major part throws NumberFormatException.
        return  currentPlatform != RunningPlatform.JVM && Integer.parseInt(versionParts.first()) >= 13
    }

}
