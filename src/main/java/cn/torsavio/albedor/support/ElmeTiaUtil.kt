/*
 * Wraps the ElmeTia social panel for the host game: show() takes the current activity, starts
 * ElmeTia with credentials read from PackageSettings, syncs its language and forwards its sound
 * start and stop to playback events. It then makes sure the KTAccountManager account matches the
 * current player before opening the panel. The reward listener is registered only after a
 * successful start, and it passes reward identifiers to BaseAlbeDor for verification. The
 * remaining public methods hand ElmeTia's appear, disappear and status callbacks to the caller.
 * The companion object keeps no state of its own; ElmeTia and AlbeDorBridge hold all of it.
 */
package cn.torsavio.albedor.support

import android.app.Activity

import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.events.PlaybackFinishedEvent
import cn.torsavio.albedor.events.PlaybackStartedEvent
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror

import com.elmetia.open.KTAccountManager
import com.elmetia.open.ElmeTia

class ElmeTiaUtil {
    companion object {

        /**
         * 通过 [activity] 初始化 ElmeTia，凭据从 [PackageSettings] 读取
         * 键 `elmetia_app_key` 与 `elmetia_app_secret`。
         */
        private fun startWithAppKey(activity: Activity) {
            val appKey = PackageSettings.get("elmetia_app_key")
            val appSecret = PackageSettings.get("elmetia_app_secret")
            // Both credentials must be non-empty. Otherwise ElmeTia is not started, no reward
            // listener is registered, and the log masks the secret.
            if (appKey.isNotEmpty() && appSecret.isNotEmpty()) {
                ElmeTia.startWithAppKey(activity, appKey, appSecret)
                this.setRewardListener()
            } else merror("Elmetia init fail. appID=$appKey, secret=${if (appSecret.isEmpty()) "<empty>" else "<set>"}")
        }

        /** 把 ElmeTia 的语言码同步到当前已选语言。 */
        private fun updateLanguage() {
            val language = AlbeDorBridge.baseAlbeDor?.currentLanguage
            var languageStr: String? = null
            // Traditional Chinese is the only language with a hard-coded code; every other
            // language passes its own lang value, and a null base kit or language yields null.
            languageStr = if (language === Language.CHINESE_TRADITIONAL) {
                "zh-TW"
            } else AlbeDorBridge.baseAlbeDor?.currentLanguage?.lang
            merror("Elmetia updateLanguage $languageStr")
            // With no base kit or no current language, ElmeTia's language is left unchanged.
            if (languageStr != null) {
                ElmeTia.setLanguage(languageStr, "")
            }
        }

        /**
         * 打开 ElmeTia 社交面板。它会把 ElmeTia 的声音开始/停止转发为
         * [AlbeDorBridge.backgroundEvents] 上的播放事件，并使用
         * `{game_code}_{player_id}` 作为 ElmeTia 账户标识。
         */
        fun show() {
            val activity = ActivityUtil.currentActivity
            if (activity != null) {
                // Each show() call starts ElmeTia again and re-registers the reward listener,
                // because credentials and language are read fresh every time rather than cached.
                this.startWithAppKey(activity)
                this.updateLanguage()
                // If backgroundEvents or its event channel is null when the sound starts or stops,
                // the notification is silently dropped.
                ElmeTia.setOnSoundStartListener {
                    AlbeDorBridge.backgroundEvents?.playbackStarted?.notify(PlaybackStartedEvent(true))
                }
                ElmeTia.setOnSoundStopListener {
                    AlbeDorBridge.backgroundEvents?.playbackFinished?.notify(PlaybackFinishedEvent())
                }
                // Example: game_code "g1" and playerId "42" give "g1_42"; with no current player
                // the id becomes "g1_", with the trailing underscore kept.
                val gameUserId = "${PackageSettings.get("game_code")}_${AlbeDorBridge.baseAlbeDor?.currentPlayer?.playerId ?: ""}"
                if (KTAccountManager.isLoggedIn()) {
                    val currentAccount = KTAccountManager.currentAccount()
                    // The panel opens directly only when the logged-in ElmeTia account belongs to
                    // this player.
                    if (currentAccount.gameUserId == gameUserId) {
                        ElmeTia.show()
                    } else {
                        // Logging out first keeps the panel from ever opening under another
                        // player's ElmeTia account; the panel opens only inside the login callback
                        // once the new login succeeds.
                        KTAccountManager.logout()
                        // On a failed login the panel stays closed, and if errorCode is null
                        // nothing is logged at all.
                        KTAccountManager.loginWithGameUser(gameUserId) { success, message, account, errorCode ->
                            if (success) {
                                mdebug("elmetia login success $message")
                                ElmeTia.show()
                            } else if (errorCode != null) {
                                mdebug("elmetia login fail ${errorCode.description}")
                            }
                        }
                    }
                } else {
                    // Same login-then-show path as the mismatch branch, minus the logout, since no
                    // account is signed in.
                    KTAccountManager.loginWithGameUser(gameUserId) { success, message, account, errorCode ->
                        if (success) {
                            mdebug("elmetia login success $message")
                            ElmeTia.show()
                        } else if (errorCode != null) {
                            mdebug("elmetia login fail ${errorCode.description}")
                        }
                    }
                }
            } else {
                merror("current activity is null")
            }
        }

        /**
         * The ElmeTia status flag is forwarded to callback unchanged.
         */
        fun setOnActivityStatusChangedListener(callback: (show: Boolean) -> Unit) {
            ElmeTia.setOnActivityStatusChangedListener { show -> callback(show) }
        }

        /** 监听 ElmeTia 面板展示。 */
        fun onShow(callback: () -> Unit) {
            ElmeTia.setOnAppearListener {
                mdebug("ElmeTia.setOnAppearListener -> ")
                callback()
            }
        }

        /** 监听 ElmeTia 面板关闭。 */
        fun onDismiss(callback: () -> Unit) {
            ElmeTia.setOnDisappearListener {
                mdebug("ElmeTia.setOnDisappearListener -> ")
                callback()
            }
        }

        /**
         * 注册奖励下发回调。ElmeTia 下发奖励时触发；它把奖励的
         * gameUserId 与 messageId 转给 [BaseAlbeDor.verifyElmetiaReward]
         * 进行验证。baseAlbeDor 为空时跳过。
         */
        private fun setRewardListener() {
            ElmeTia.setOnDispatchRewardsListener { reward ->
                mdebug("ElmeTia.OnDispatchRewardsListener -> ${reward.gameUserId} -> ${reward.ktUserId} -> ${reward.messageId} -> ${reward.items}")
                val baseAlbeDor = AlbeDorBridge.baseAlbeDor
                baseAlbeDor?.verifyElmetiaReward(reward.gameUserId, reward.messageId)
            }
        }
    }
}
