/*
 * Decides whether a given platform is enabled by the remote game configuration held on
 * AlbeDorBridge.baseAlbeDor. Both overloads apply the same platform-to-flag table, one to
 * RevealedPlatform and one to ConnectPlatform, and neither caches the configuration, so each call
 * reads the current value.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.RevealedPlatform

class PlatformFilter {
    companion object {
        /**
         * Returns true only when the remote config is present and the flag paired with this
         * platform is set; PHONE is checked against mobileAllowed. A platform value without a row
         * below yields false.
         */
        fun filter(platform: RevealedPlatform): Boolean {
            val albeDor = AlbeDorBridge.baseAlbeDor
            val remoteGameConfig = albeDor?.remoteGameConfig
            // With no config loaded yet, every platform is reported as disabled.
            return if (remoteGameConfig != null) {
                (platform == RevealedPlatform.FACEBOOK && remoteGameConfig.facebookAllowed
                        || platform == RevealedPlatform.EMAIL && remoteGameConfig.emailAllowed
                        || platform == RevealedPlatform.GOOGLE && remoteGameConfig.googleAllowed
                        || platform == RevealedPlatform.PHONE && remoteGameConfig.mobileAllowed
                        || platform == RevealedPlatform.LINE && remoteGameConfig.lineAllowed
                        || platform == RevealedPlatform.TWITTER && remoteGameConfig.twitterAllowed
                        || platform == RevealedPlatform.VK && remoteGameConfig.vkAllowed
                        || platform == RevealedPlatform.QOOAPP && remoteGameConfig.qooappAllowed)
            } else false
        }

        /**
         * Mirrors the RevealedPlatform overload line for line, so a new flag must be added to
         * both.
         */
        fun filter(platform: ConnectPlatform): Boolean {
            val albeDor = AlbeDorBridge.baseAlbeDor
            val remoteGameConfig = albeDor?.remoteGameConfig
            return if (remoteGameConfig != null) {
                (platform == ConnectPlatform.FACEBOOK && remoteGameConfig.facebookAllowed
                        || platform == ConnectPlatform.EMAIL && remoteGameConfig.emailAllowed
                        || platform == ConnectPlatform.GOOGLE && remoteGameConfig.googleAllowed
                        || platform == ConnectPlatform.PHONE && remoteGameConfig.mobileAllowed
                        || platform == ConnectPlatform.LINE && remoteGameConfig.lineAllowed
                        || platform == ConnectPlatform.TWITTER && remoteGameConfig.twitterAllowed
                        || platform == ConnectPlatform.VK && remoteGameConfig.vkAllowed
                        || platform == ConnectPlatform.QOOAPP && remoteGameConfig.qooappAllowed)
            } else false
        }
    }
}
