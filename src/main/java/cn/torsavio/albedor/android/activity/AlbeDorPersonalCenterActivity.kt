/*
 * Builds the player's personal center screen. onCreate picks one of two layouts from the remote
 * config, sets the toolbar, caches the current player, requests news and sets the unread badge.
 * Each onResume logs an analytics event and calls refresh, which fills the ID and role texts and
 * shows or hides each row from the cached player, the current game role and the remote config
 * flags. onClick routes taps by view id to other activities, web pages, the forum, or an account
 * switch. All views are looked up by id, so both layouts must declare the same ids.
 */
package cn.torsavio.albedor.android.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer

import com.bumptech.glide.Glide
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorPersonalCenterCustomBinding
import com.torsavio.sdk.databinding.AlbedorPersonalCenterDefaultBinding

import kotlinx.serialization.json.Json

internal class AlbeDorPersonalCenterActivity : AlbeDorBaseActivity() {
    /**
     * Set only in onCreate, and refresh reads this field rather than the bridge, so every later
     * resume uses the player captured at creation; when the bridge or its player is null, refresh
     * shows "ID:null" and hides the change-password row.
     */
    private var player: Player? = null

    /**
     * Because the bindings are lazy, only the one onCreate touches gets inflated; the other layout
     * is never built.
     */
    private val personalCenterCustomBinding by lazy { AlbedorPersonalCenterCustomBinding.inflate(layoutInflater) }

    private val personalCenterDefaultBinding by lazy { AlbedorPersonalCenterDefaultBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an exact true picks the custom layout; a null config or a false flag both fall
        // through to the default layout.
        if (AlbeDorBridge.remoteConfig?.isGameStyle == true) {
            setContentView(personalCenterCustomBinding.root)
            AlbeDorBridge.remoteConfig?.gameStyleBackgroundURL?.let { url ->
                Glide.with(this).load(url).into(personalCenterCustomBinding.customBg)
            }
        } else {
            setContentView(personalCenterDefaultBinding.root)
        }
        initializeToolBar(getString(R.string.albedor_playercenter), null, R.drawable.albedor_common_head_back_new_black)
        player = AlbeDorBridge.baseAlbeDor?.currentPlayer
        AlbeDorBridge.baseAlbeDor?.fetchNews()
        // This must run after setContentView, and the badge id must exist in whichever layout was
        // chosen.
        val unreadTextView = findViewById<TextView>(R.id.personalCenter_custom_service_unread)
        // A null bridge counts as 0, so the badge is hidden; for example, a tipsNumber of 3 shows
        // "3", while 0 or a negative value hides it.
        if ((AlbeDorBridge.baseAlbeDor?.tipsNumber ?: 0) > 0) {
            unreadTextView.visibility = View.VISIBLE
            unreadTextView.text = "${AlbeDorBridge.baseAlbeDor?.tipsNumber}"
        } else {
            unreadTextView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        GAAnalytics.INSTANCE.logEvent("user_center_home_open")
        // Running refresh on each resume means that returning from a sub-screen re-reads the role
        // name and config flags.
        refresh()
    }

    /**
     * Ids not matched below are ignored; both the connect row and the title parent open the same
     * account info screen.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.personalCenter_connect,
            R.id.albedor_personal_title_parent -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_connect")
                val intent = Intent().setClass(this, AlbeDorAccountInfoActivity::class.java)
                startActivity(intent)
            }

            R.id.personalCenter_switch -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_switch_account")
                // The overlay is shown before the player check, so the branch with no current
                // player must hide it again.
                isShowLoadingOverlay(true)
                var oldPlayer: String? = null
                AlbeDorBridge.baseAlbeDor?.apply {
                    currentPlayer?.apply {
                        // The JSON is used only for the debug log and as a check that a player
                        // exists; with no bridge or no player, it stays null and no switch is
                        // attempted.
                        oldPlayer = Json.encodeToString(Player.serializer(), this)
                    }
                }
                if (!oldPlayer.isNullOrEmpty()) {
                    mdebug("PersonCenterActivity -> SwitchUser -> oldPlayer -> $oldPlayer")
                    val promise = AlbeDorBridge.switchAccount()
                    // The then callback may arrive on a background thread, as its logged thread
                    // name shows, so finish is posted to the UI thread.
                    promise.then {
                        mdebug("PersonCenterActivity -> SwitchUser -> then -> ${Thread.currentThread().name}")
                        runOnUiThread {
                            finish()
                            mdebug("PersonCenterActivity -> SwitchUser -> then -> runOnUiThread -> ${Thread.currentThread().name}")
                        }
                    }
                    // On failure the callback only logs, so the screen stays open; the overlay is
                    // cleared in the eventually callback.
                    promise.otherwise {
                        mdebug("PersonCenterActivity -> SwitchUser -> otherwise -> ${Thread.currentThread().name}")
                    }
                    promise.eventually {
                        isShowLoadingOverlay(false)
                        mdebug("PersonCenterActivity -> SwitchUser -> eventually -> ${Thread.currentThread().name}")
                    }
                } else {
                    isShowLoadingOverlay(false)
                }
            }

            R.id.personalCenter_changePassword -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_change_password")
                startActivity(Intent(this, AlbeDorResetPasswordActivity::class.java))
            }

            R.id.personalCenter_chargeHistory -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_charge_history")
                startActivity(Intent(this, AlbeDorPayHistoryActivity::class.java))
            }

            R.id.personalCenter_custom_service -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_server")
                // This hides the badge only in this view; tipsNumber on the bridge is not changed
                // here, so a newly created screen reads it again.
                findViewById<TextView>(R.id.personalCenter_custom_service_unread).visibility = View.GONE
                AlbeDorWebActivity.startSelf(this, WebURLKit.customerServiceUrl)
            }

            R.id.personalCenter_account_info -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_account_info")
                AlbeDorWebActivity.startSelf(this, WebURLKit.accountInfoUrl)
            }

            R.id.personalCenter_bbs -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_forum")
                // Opening the forum needs both a game role and a remote config; the early return
                // skips the rest of onClick.
                if (AlbeDorBridge.currentGameRole == null || AlbeDorBridge.remoteConfig == null) {
                    ToastUtil.showL(R.string.albedor_bbs_not_login_game)
                    return
                }
                // elmeTia takes priority over plug; if neither flag is true, nothing opens and
                // only the home_forum event has been logged.
                if (AlbeDorBridge.remoteConfig?.elmetiaAllowed == true) {
                    GAAnalytics.INSTANCE.logEvent("user_center_forum_open")
                    MarsAlbeDor.elmeTia.show()
                } else if (AlbeDorBridge.remoteConfig?.plugAllowed == true) {
                    GAAnalytics.INSTANCE.logEvent("user_center_forum_open")
                    MarsAlbeDor.plug.show(true)
                }
            }

            R.id.personalCenter_account_deletion -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_deregister")
                AlbeDorWebActivity.startSelf(this, WebURLKit.accountDeletionUrl)
                // Deletion is reported twice: to GAAnalytics and through the bridge to the MDATA
                // consumer.
                AlbeDorBridge.logEvent("delete_account", null, TrackingConsumer.MDATA)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // News is requested on teardown as well as in onCreate.
        AlbeDorBridge.baseAlbeDor?.fetchNews()
    }

    @SuppressLint("SetTextI18n")
    private fun refresh() {
        findViewById<TextView>(R.id.albedor_personal_text_uid).text = "ID:${player?.playerId}"
        findViewById<TextView>(R.id.albedor_personal_text_roleservername).apply {
            // Empty or missing names hide the view; a name appearing on a later resume shows it
            // again.
            if (TextUtils.isEmpty(AlbeDorBridge.currentGameRole?.serverName)) {
                visibility = View.GONE
            } else {
                text = AlbeDorBridge.currentGameRole?.serverName ?: ""
                visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.albedor_personal_text_rolename).apply {
            if (TextUtils.isEmpty(AlbeDorBridge.currentGameRole?.roleName)) {
                visibility = View.GONE
            } else {
                text = AlbeDorBridge.currentGameRole?.roleName ?: ""
                visibility = View.VISIBLE
            }
        }
        // Each row below is visible only when its flag is exactly true, so a null player or a null
        // remote config hides it.
        findViewById<ConstraintLayout>(R.id.personalCenter_changePassword).apply {
            if (player?.enableResetPassword == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.personalCenter_switch).apply {
            if (AlbeDorBridge.remoteConfig?.accountSwitchingAllowed == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.personalCenter_custom_service).apply {
            if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.personalCenter_account_info).apply {
            if (AlbeDorBridge.remoteConfig?.securityCenterAllowed == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.personalCenter_bbs).apply {
            // The divider is shown only when both forum and support rows are visible; otherwise
            // it is hidden.
            val line = this@AlbeDorPersonalCenterActivity.findViewById<View>(R.id.personalCenter_bbs_divider)
            // The divider is reset first so that each refresh starts from hidden. For example,
            // forumAllowed true with supportAllowed false shows the forum row without its divider.
            line.visibility = View.GONE
            if (AlbeDorBridge.remoteConfig?.forumAllowed == true) {
                visibility = View.VISIBLE
                if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                    line.visibility = View.VISIBLE
                }
            } else {
                visibility = View.GONE
            }
        }
    }
}
