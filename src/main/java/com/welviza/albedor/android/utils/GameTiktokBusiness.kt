/*
 * Connects the TikTok Business SDK to AlbeDor and reports game events to it. tiktokBusinessInit
 * configures and starts the SDK only when a config is given, then hooks playerSwitched so that
 * every player switch sends a login event. Registration, level and role events are deduplicated
 * through keys in the engine's persistent storage, so repeats for the same player or role send
 * nothing. The storage reference is read once, when the companion is first loaded; if no engine
 * exists then, it stays null and the storage-based events return without tracking.
 */
package com.welviza.albedor.android.utils

import android.content.Context
import com.welviza.albedor.entities.TiktokBusinessConfig
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.storage.MutableKVStorage
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTBaseEvent

class GameTiktokBusiness {

    companion object {
        private val persistentStorage: MutableKVStorage? =
            AlbeDorBridge.getAlbeDorCore()?.engine?.persistentStorage

        private fun tiktokBusinessInit(context: Context, tiktokBusinessConfig: TiktokBusinessConfig?) {
            tiktokBusinessConfig?.also {
                val ttConfig = TikTokBusinessSdk.TTConfig(context)
                ttConfig.setAppId(it.appId)
                ttConfig.setTTAppId(it.ttAppId)
                ttConfig.enableAutoIapTrack()
                TikTokBusinessSdk.initializeSdk(ttConfig)
                TikTokBusinessSdk.startTrack()
                minfo("Tiktok business init")
            }

            // The hook is registered even when the config is null.
            AlbeDorBridge.getAlbeDorCore()?.also {
                it.backgroundEvents?.playerSwitched?.then {
                    trackLoginEvent()
                }
            }
        }

        private fun trackCompleteTutorialEvent() {
            TikTokBusinessSdk.trackTTEvent(EventName.COMPLETE_TUTORIAL);
        }

        private fun trackRegistrationEvent() {
            val currentPlayer = AlbeDorBridge.getAlbeDorCore()?.getCurrentPlayer() ?: return
            val persistentStorage = persistentStorage ?: return
            // Example: with "p1" stored and current player "p2", the key is overwritten with "p2"
            // and REGISTRATION is sent; a second login as "p2" sends nothing.
            val registerId = persistentStorage.get("tiktok_tracking_current_device_registered")
            if (registerId.isEmpty() || registerId != currentPlayer.playerId) {
                persistentStorage.set("tiktok_tracking_current_device_registered", currentPlayer.playerId)
                TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION);
            }
        }

        private fun trackLoginEvent() {
            // Registration is checked first, so a new player's REGISTRATION event goes out ahead
            // of LOGIN.
            trackRegistrationEvent()
            TikTokBusinessSdk.trackTTEvent(EventName.LOGIN);
        }

        private fun trackAchieveLevelEvent() {
            persistentStorage?.also { persistentStorage ->
                val achieveLevel = persistentStorage.get("tiktok_tracking_achieve_level")
                if (achieveLevel.isEmpty()) {
                    persistentStorage.set("tiktok_tracking_achieve_level", "1")
                    TikTokBusinessSdk.trackTTEvent(EventName.ACHIEVE_LEVEL);
                }
            }
        }

        private fun trackCreateRoleEvent(roleId: String) {
            persistentStorage?.also { persistentStorage ->

                val registerId = persistentStorage.get("tiktok_tracking_create_role")
                // Only the latest role id is kept, so switching between roles A, B and then A
                // sends CREATE_ROLE three times.
                if (registerId.isEmpty() || registerId != roleId) {
                    persistentStorage.set("tiktok_tracking_create_role", roleId)
                    TikTokBusinessSdk.trackTTEvent(EventName.CREATE_ROLE);
                }
            }
        }

        private fun trackSpendCreditsEvent(value: String) {
            // The amount goes in as a string "value" property on a custom event built from the
            // SPEND_CREDITS name.
            TikTokBusinessSdk.trackTTEvent(
                TTBaseEvent.newBuilder(EventName.SPEND_CREDITS.toString())
                    .addProperty("value", value).build()
            );
        }

        private fun trackJoinGroupEvent() {
            TikTokBusinessSdk.trackTTEvent(EventName.JOIN_GROUP);
        }
    }
}
