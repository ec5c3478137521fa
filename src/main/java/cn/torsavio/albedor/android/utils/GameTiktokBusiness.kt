/*
 * Reports game milestones to the TikTok Business SDK. Initialization applies the app ids and auto
 * purchase tracking, starts tracking, and ties a login report to each player switch. Registration,
 * level and role events are checked against persistent storage keys and go out only when the
 * stored value is missing or differs; tutorial, credit and group events are sent on every call.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context
import cn.torsavio.albedor.entities.TiktokBusinessConfig
import cn.torsavio.albedor.logging.minfo
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTBaseEvent

class GameTiktokBusiness{
    companion object{

        /**
         * Read once, when the companion object is first used; if the engine or its storage is not
         * set up by then, this stays null and the storage-based trackers send nothing.
         */
        private val persistentStorage = AlbeDorBridge.baseAlbeDor?.engine?.persistentStorage

        private fun tiktokBusinessInit(context: Context, tiktokBusinessConfig: TiktokBusinessConfig?) {
            // A null config skips SDK setup, but the player-switch handler below is still
            // attached.
            tiktokBusinessConfig?.let {
                // Create a TTConfig object with TikTok app id, which will be used to initialize SDK later
                val config = TikTokBusinessSdk.TTConfig(context)
                config.setAppId(it.appId)
                config.setTTAppId(it.ttAppId)

                // Start in-app purchase tracking
                config.enableAutoIapTrack()

                // Initialize SDK
                TikTokBusinessSdk.initializeSdk(config)

                // Start tracking
                TikTokBusinessSdk.startTrack()

                minfo("Tiktok business init")
            }
            //玩家切换时上报登录
            AlbeDorBridge.baseAlbeDor?.backgroundEvents?.playerSwitched?.then {
                trackLoginEvent()
            }
        }

        /**
         * 完成教程
         */
        private fun trackCompleteTutorialEvent(){
            TikTokBusinessSdk.trackTTEvent(EventName.COMPLETE_TUTORIAL)
        }

        /**
         * 注册
         */
        private fun trackRegistrationEvent() {
            AlbeDorBridge.baseAlbeDor?.currentPlayer?.let { userProfile ->
                persistentStorage?.let { storage ->
                    val key = "tiktok_tracking_current_device_registered"//当前设备已注册的玩家ID
                    val isRegisteredPlayerId = storage.get(key) ?: ""
                    // Only the last registered player id is kept: stored p1 and current p2 stores
                    // p2 and sends REGISTRATION, a later login as p2 skips it, and switching back
                    // to p1 sends it again.
                    if(isRegisteredPlayerId.isEmpty() || isRegisteredPlayerId != userProfile.playerId) {
                        storage.set(key, userProfile.playerId)
                        TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION)
                    }
                }
            }
        }

        /**
         * 登录
         */
        private fun trackLoginEvent() {
            // Registration is checked first so a new player's REGISTRATION is sent before LOGIN.
            trackRegistrationEvent()
            TikTokBusinessSdk.trackTTEvent(EventName.LOGIN)
        }

        /**
         * 达成等级
         */
        private fun trackAchieveLevelEvent(){
            persistentStorage?.let { storage ->
                val key = "tiktok_tracking_achieve_level"//跟踪是否已达成等级
                val isAchieveLevel = storage.get(key) ?: ""

                // Any non-empty stored value blocks the event, so ACHIEVE_LEVEL goes out once per
                // storage.
                if(isAchieveLevel.isEmpty()) {
                    storage.set(key, "1")
                    TikTokBusinessSdk.trackTTEvent(EventName.ACHIEVE_LEVEL)
                }
            }
        }

        /**
         * 创建角色
         */
        private fun trackCreateRoleEvent(roleId : String){
            persistentStorage?.let { storage ->
                val key = "tiktok_tracking_create_role"//已上报创建的角色ID
                val isCreateRole = storage.get(key) ?: ""

                // As with registration, only the latest role id is remembered, so roles A, B, A
                // report three creations.
                if(isCreateRole.isEmpty() || isCreateRole != roleId) {
                    storage.set(key, roleId)
                    TikTokBusinessSdk.trackTTEvent(EventName.CREATE_ROLE)
                }
            }

        }

        /**
         * 花费代币
         */
        private fun trackSpendCreditsEvent(value : String){
            TikTokBusinessSdk.trackTTEvent(
                TTBaseEvent.newBuilder(EventName.SPEND_CREDITS.toString())
                    .addProperty("value", value)
                    .build()
            )
        }

        /**
         * 加入群组
         */
        private fun trackJoinGroupEvent(){
            TikTokBusinessSdk.trackTTEvent(EventName.JOIN_GROUP)
        }
    }
}
