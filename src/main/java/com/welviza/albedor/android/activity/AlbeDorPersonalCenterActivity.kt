/*
 * Shows the player's personal center screen and opens the account, payment, support, forum and
 * account deletion screens from its rows. onCreate picks a game-styled or default layout from the
 * shared AlbeDorBridge remote config. It also keeps a copy of the current player and shows the
 * unread support count. onResume logs an analytics event and calls refresh, which shows or hides
 * rows based on the remote config, the current game role and the cached player. onClick chooses
 * its action by view id. Every id is looked up with findViewById whichever layout was set, so both
 * layouts must contain the same ids. News is fetched once on create and again on destroy.
 */
package com.welviza.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.welviza.albedor.R
import com.welviza.albedor.WebURLKit
import com.welviza.albedor.android.FutureFusionAlbeDor
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.databinding.AlbedorPersonalCenterCustomBinding
import com.welviza.albedor.databinding.AlbedorPersonalCenterDefaultBinding
import com.welviza.albedor.entities.Player
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.tracking.GAAnalytics
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class AlbeDorPersonalCenterActivity : AlbeDorBaseActivity() {

    /**
     * Both bindings are lazy, so only the layout chosen in onCreate is inflated.
     */
    private val personalCenterCustomBinding by lazy { AlbedorPersonalCenterCustomBinding.inflate(layoutInflater) }
    private val personalCenterDefaultBinding by lazy { AlbedorPersonalCenterDefaultBinding.inflate(layoutInflater) }

    /**
     * Set once in onCreate, and refresh reads only this copy, so a player change made after
     * creation is not shown while this activity lives.
     */
    private var player: Player? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null remote config and isGameStyle false both lead to the default layout.
        if (AlbeDorBridge.remoteConfig?.isGameStyle == true) {
            setContentView(personalCenterCustomBinding.root)

            // The background image loads only when the config supplies a URL; otherwise the
            // layout's own background stays.
            AlbeDorBridge.remoteConfig?.gameStyleBackgroundURL?.let { url ->
                Glide.with(this).load(url).into(personalCenterCustomBinding.customBg)
            }
        } else {
            setContentView(personalCenterDefaultBinding.root)
        }
        initializeToolBar(getString(R.string.albedor_playercenter))
        player = AlbeDorBridge.albeDorCore?.currentPlayer

        AlbeDorBridge.albeDorCore?.fetchNews()

        // Looked up from whichever layout was set, so both layouts need this id.
        val tipsNum = findViewById<TextView>(R.id.personalCenter_custom_service_unread)

        // A null core counts as zero and hides the badge; with tipsNumber 3 the badge is visible
        // and reads "3".
        if ((AlbeDorBridge.albeDorCore?.tipsNumber ?: 0) > 0) {
            tipsNum.visibility = View.VISIBLE
            tipsNum.text = "${AlbeDorBridge.albeDorCore?.tipsNumber}"
        } else {
            tipsNum.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the foreground, so row visibility is applied
        // again after a child screen closes.
        GAAnalytics.INSTANCE.logEvent("user_center_home_open")
        refresh()
    }

    fun onClick(view: View) {
        when (view.id) {
            // The connect row and the title area both open the account info screen.
            R.id.personalCenter_connect, R.id.albedor_personal_title_parent -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_connect")
                startActivity(
                    Intent().setClass(
                        this,
                        AlbeDorAccountInfoActivity::class.java
                    )
                )
            }

            R.id.personalCenter_switch -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_switch_account")
                isShowLoadingOverlay(true)
                // The JSON string is used only to check that a current player exists and to write
                // the debug log.
                val oldPlayerStr =
                    AlbeDorBridge.albeDorCore?.currentPlayer?.let { Json.encodeToString(it) }
                // With no current player the string is null, nothing is switched and the overlay
                // is hidden at once.
                if (!TextUtils.isEmpty(oldPlayerStr)) {
                    mdebug("PersonCenterActivity -> SwitchUser -> oldPlayer -> $oldPlayerStr")
                    val promise = AlbeDorBridge.switchAccount()
                    promise.then {
                        mdebug("PersonCenterActivity -> SwitchUser -> then -> ${Thread.currentThread().name}")
                        // finish is posted through runOnUiThread so it runs on the main thread,
                        // whichever thread delivers the callback.
                        this@AlbeDorPersonalCenterActivity.runOnUiThread {
                            finish()
                            mdebug("PersonCenterActivity -> SwitchUser -> then -> runOnUiThread -> ${Thread.currentThread().name}")
                        }
                    }
                    // On failure the screen stays open and only a log line is written; the overlay
                    // is still hidden by eventually.
                    promise.otherwise {
                        mdebug("PersonCenterActivity -> SwitchUser -> otherwise -> ${Thread.currentThread().name}")
                    }
                    // Runs after both success and failure, so the overlay shown above is always
                    // cleared once the promise settles.
                    promise.eventually {
                        this.isShowLoadingOverlay(false)
                        mdebug("PersonCenterActivity -> SwitchUser -> eventually -> ${Thread.currentThread().name}")
                    }
                } else {
                    this.isShowLoadingOverlay(false)
                }
            }


            R.id.personalCenter_changePassword -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_change_password")
                startActivity(
                    Intent(
                        this,
                        AlbeDorResetPasswordActivity::class.java
                    )
                )
            }

            R.id.personalCenter_chargeHistory -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_charge_history")
                startActivity(Intent(this, AlbeDorPayHistoryActivity::class.java))
            }

            R.id.personalCenter_custom_service -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_server")

                // Hides only the badge view; the core's tipsNumber is left as it was.
                findViewById<TextView>(R.id.personalCenter_custom_service_unread).visibility =
                    View.GONE

                AlbeDorWebActivity.startSelf(this, WebURLKit.customerServiceUrl)
            }

            R.id.personalCenter_account_info -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_account_info")
                AlbeDorWebActivity.startSelf(this, WebURLKit.accountInfoUrl)
            }

            R.id.personalCenter_bbs -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_forum")

                // 如果ktplay可用，直接调用，如果ktplay不可用，调用plug
                if (AlbeDorBridge.currentGameRole == null || null == AlbeDorBridge.remoteConfig) {
                    // Shown when there is no game role or no remote config. elmetia is checked
                    // before plug, and if neither is allowed the tap only records the analytics
                    // event.
                    ToastUtil.showL(R.string.albedor_bbs_not_login_game)
                } else if (AlbeDorBridge.remoteConfig?.elmetiaAllowed == true) {
                    GAAnalytics.INSTANCE.logEvent("user_center_forum_open")
                    FutureFusionAlbeDor.elmeTia.show()
                } else if (AlbeDorBridge.remoteConfig?.plugAllowed == true) {
                    GAAnalytics.INSTANCE.logEvent("user_center_forum_open")
                    FutureFusionAlbeDor.plug.show(true)
                }
            }

            R.id.personalCenter_account_deletion -> {
                GAAnalytics.INSTANCE.logEvent("user_center_home_deregister")
                AlbeDorWebActivity.startSelf(this, WebURLKit.accountDeletionUrl)
                // Logged as soon as the deletion page is opened, whether or not the user completes
                // it.
                AlbeDorBridge.logEvent("delete_account", null, 1)
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // tipsNumber is read only in onCreate, so anything this fetch updates is seen on the next
        // opening of the screen.
        AlbeDorBridge.albeDorCore?.fetchNews()
    }

    private fun refresh() {
        val uid2 = findViewById<TextView>(R.id.albedor_personal_text_uid)
        val serverName2 = findViewById<TextView>(R.id.albedor_personal_text_roleservername)

        // With a null player the label reads "ID:null".
        uid2.text = "ID:" + player?.playerId

        // Each label is hidden while its value is empty and shown again once the role gains one.
        if (TextUtils.isEmpty(AlbeDorBridge.currentGameRole?.serverName)) {
            serverName2.visibility = View.GONE
        } else {
            serverName2.text = AlbeDorBridge.currentGameRole?.serverName ?: ""
            serverName2.visibility = View.VISIBLE
        }

        val tvRoleNickName = findViewById<TextView>(R.id.albedor_personal_text_rolename)
        if (TextUtils.isEmpty(AlbeDorBridge.currentGameRole?.roleName)) {
            tvRoleNickName.visibility = View.GONE
        } else {
            tvRoleNickName.text = AlbeDorBridge.currentGameRole?.roleName ?: ""
            tvRoleNickName.visibility = View.VISIBLE
        }

        val changePassword = findViewById<ConstraintLayout>(R.id.personalCenter_changePassword)
        // A null player or a false flag hides the change password row.
        if (this.player?.enableResetPassword == true) {
            changePassword.visibility = View.VISIBLE
        } else {
            changePassword.visibility = View.GONE
        }

        val accountSwitch = findViewById<ConstraintLayout>(R.id.personalCenter_switch)
        // Each remote config flag is compared with true, so a missing config hides the row, as it
        // does for the rows below.
        if (AlbeDorBridge.remoteConfig?.accountSwitchingAllowed == true) {
            accountSwitch.visibility = View.VISIBLE
        } else {
            accountSwitch.visibility = View.GONE
        }

        val customServer = findViewById<ConstraintLayout>(R.id.personalCenter_custom_service)
        if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
            customServer.visibility = View.VISIBLE
        } else {
            customServer.visibility = View.GONE
        }

        // 账号中心
        val accountInfo = findViewById<ConstraintLayout>(R.id.personalCenter_account_info)
        if (AlbeDorBridge.remoteConfig?.securityCenterAllowed == true) {
            accountInfo.visibility = View.VISIBLE
        } else {
            accountInfo.visibility = View.GONE
        }

        val bbs = findViewById<ConstraintLayout>(R.id.personalCenter_bbs)
        val bbsDivider = findViewById<View>(R.id.personalCenter_bbs_divider)
        bbsDivider.visibility = View.GONE
        // The divider is shown only when both forum and support rows are visible; otherwise it is
        // hidden.
        if (AlbeDorBridge.remoteConfig?.forumAllowed == true) {
            bbs.visibility = View.VISIBLE
            if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                bbsDivider.visibility = View.VISIBLE
            }
        } else {
            bbs.visibility = View.GONE
        }
    }
}
