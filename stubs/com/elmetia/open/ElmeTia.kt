/*
 * Stand-in for the Elmetia SDK (com.elmetia.open): a community panel with its own accounts. It
 * keeps its start-up keys, language, listeners and the account logged in. A game user logs in once
 * the SDK was started with its keys (the Elmetia account id is "kt-<gameUserId>"); show() opens the
 * panel for a logged-in account (appear and status listeners). Rewards come only from Elmetia's
 * server and sounds only from what the panel shows, so the stand-in makes none: test code plays a
 * sound (playSound) or hands out a reward (dispatchReward) in the open panel.
 */
package com.elmetia.open

import android.app.Activity

class ElmeTiaReward(val gameUserId: String, val ktUserId: String, val messageId: String, val items: List<String>)

class KTAccount(val gameUserId: String, val ktUserId: String)

class KTError(val code: Int, val description: String)

object ElmeTia {
    @JvmStatic
    var appKey: String? = null
        private set

    @JvmStatic
    var language: String? = null
        private set

    /** True while the panel is open. */
    @JvmStatic
    var isShowing = false
        private set

    private var onSoundStart: (() -> Unit)? = null
    private var onSoundStop: (() -> Unit)? = null
    private var onStatusChanged: ((Boolean) -> Unit)? = null
    private var onAppear: (() -> Unit)? = null
    private var onDisappear: (() -> Unit)? = null
    private var onDispatchRewards: ((ElmeTiaReward) -> Unit)? = null

    @JvmStatic
    fun startWithAppKey(activity: Activity, appKey: String, appSecret: String) {
        this.appKey = appKey
    }

    @JvmStatic
    fun setLanguage(language: String, region: String) {
        this.language = language
    }

    @JvmStatic
    fun show() {
        if (appKey == null || !KTAccountManager.isLoggedIn() || isShowing) return
        isShowing = true
        onAppear?.invoke()
        onStatusChanged?.invoke(true)
    }

    /** A sound of the open panel plays to its end. */
    @JvmStatic
    fun playSound() {
        if (!isShowing) return
        onSoundStart?.invoke()
        onSoundStop?.invoke()
    }

    /** Elmetia's server hands the logged-in player a reward. */
    @JvmStatic
    fun dispatchReward(messageId: String, items: List<String>) {
        val account = KTAccountManager.takeIf { it.isLoggedIn() }?.currentAccount() ?: return
        onDispatchRewards?.invoke(ElmeTiaReward(account.gameUserId, account.ktUserId, messageId, items))
    }

    @JvmStatic
    fun setOnSoundStartListener(listener: () -> Unit) { onSoundStart = listener }

    @JvmStatic
    fun setOnSoundStopListener(listener: () -> Unit) { onSoundStop = listener }

    @JvmStatic
    fun setOnActivityStatusChangedListener(listener: (Boolean) -> Unit) { onStatusChanged = listener }

    @JvmStatic
    fun setOnAppearListener(listener: () -> Unit) { onAppear = listener }

    @JvmStatic
    fun setOnDisappearListener(listener: () -> Unit) { onDisappear = listener }

    @JvmStatic
    fun setOnDispatchRewardsListener(listener: (ElmeTiaReward) -> Unit) { onDispatchRewards = listener }
}

object KTAccountManager {
    private var account: KTAccount? = null

    @JvmStatic
    fun isLoggedIn() = account != null

    @JvmStatic
    fun currentAccount(): KTAccount = checkNotNull(account) { "No Elmetia account is logged in" }

    @JvmStatic
    fun logout() {
        account = null
    }

    @JvmStatic
    fun loginWithGameUser(gameUserId: String, callback: (success: Boolean, message: String?, account: KTAccount?, errorCode: KTError?) -> Unit) {
        if (ElmeTia.appKey == null) {
            callback(false, "Elmetia is not started", null, KTError(1, "Elmetia is not started"))
            return
        }
        val logged = KTAccount(gameUserId, "kt-$gameUserId")
        account = logged
        callback(true, "login success", logged, null)
    }
}
