/*
 * Runs the account-binding flow for the game kit. A caller uses bind in the companion, which
 * stores a fresh Promise in the shared activityPromise and starts this activity with a
 * ConnectPlatform ordinal. onCreate reads that ordinal and either shows the bind menu fragment
 * (ALL) or goes straight to one platform through toConnectPage. toConnectPage launches a login
 * activity looked up by class name, or adds the email or phone fragment. The login activity's
 * result comes back through launcher into handle and connect, which asks the game kit core to link
 * the account; outcomes settle the pending promise or, in ALL mode, are only toasted.
 */
package com.welviza.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.welviza.albedor.R
import com.welviza.albedor.android.FutureFusionAlbeDor
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.android.fragment.AlbeDorBindEmailFragment
import com.welviza.albedor.android.fragment.AlbeDorBindFragment
import com.welviza.albedor.android.fragment.AlbeDorBindPhoneFragment
import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.PlatformFilter
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.entities.AccessTokenVerifiedCredentials
import com.welviza.albedor.entities.ConnectPlatform
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.QooappVerifiedCredentials
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.entities.TwitterVerifiedCredentials
import com.welviza.albedor.events.PlayerConnectedEvent
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.payment.exceptions.OperationCancelReason
import com.welviza.albedor.reasons.PlayerAlreadyExistReason
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import kotlin.UninitializedPropertyAccessException

class AlbeDorFragmentBindActivity : AlbeDorFragmentBaseActivity() {

    /**
     * Holds the ordinal taken from the intent. ALL means menu mode, where failures only show a
     * toast and the activity stays open for another try; any other value means one-shot mode,
     * where every outcome settles activityPromise and finishes the activity.
     */
    var platform = ConnectPlatform.ALL.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.albedor_fragment_activity)

        // A missing extra falls back to ALL, so starting this activity without bind shows the
        // menu. An ordinal matched by no branch below adds no fragment and launches nothing.
        platform = intent.getIntExtra(PLATFORM_TYPE, ConnectPlatform.ALL.ordinal)
        if (savedInstanceState != null) {
            return
        }
        when (platform) {
            ConnectPlatform.ALL.ordinal -> toBind()
            ConnectPlatform.FACEBOOK.ordinal -> toConnectPage(RevealedPlatform.FACEBOOK)
            ConnectPlatform.GOOGLE.ordinal -> toConnectPage(RevealedPlatform.GOOGLE)
            ConnectPlatform.LINE.ordinal -> toConnectPage(RevealedPlatform.LINE)
            ConnectPlatform.VK.ordinal -> toConnectPage(RevealedPlatform.VK)
            ConnectPlatform.TWITTER.ordinal -> {
            }
            ConnectPlatform.EMAIL.ordinal -> toConnectPage(RevealedPlatform.EMAIL)
            ConnectPlatform.PHONE.ordinal -> toConnectPage(RevealedPlatform.PHONE)
            ConnectPlatform.QOOAPP.ordinal -> toConnectPage(RevealedPlatform.QOOAPP)
        }
    }

    /**
     * Because the transaction is on the back stack, pressing back pops this fragment before the
     * activity itself closes.
     */
    private fun toBind() {
        val albeDorBindFragment = AlbeDorBindFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_content, albeDorBindFragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Uses add rather than replace, so the email fragment stacks over whatever is already in
     * fragment_content, and back returns to the earlier fragment.
     */
    fun toBindEmail() {
        val albeDorBindEmailFragment = AlbeDorBindEmailFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_content, albeDorBindEmailFragment)
            addToBackStack(null)
            commit()
        }
    }

    fun toBindPhone() {
        val albeDorBindPhoneFragment = AlbeDorBindPhoneFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_content, albeDorBindPhoneFragment)
            addToBackStack(null)
            commit()
        }
    }

    fun toConnectPage(platform: RevealedPlatform) {
        // When PlatformFilter.filter returns false, a still-pending promise is rejected with
        // "Don't support <name>" and the activity closes without launching anything.
        if (!PlatformFilter.filter(platform)) {
            try {
                if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.reject(Throwable("Don't support ${platform.name}"))
                }
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
            finish()
            return
        }
        mdebug("turnToConnectPage")
        when (platform) {
            RevealedPlatform.FACEBOOK -> {
                // The login activity is checked by class name before Class.forName is called. When
                // checkClazz returns false, nothing starts and this screen stays open with the
                // promise still pending.
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByFacebook"))
                    launcher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByFacebook")
                        )
                    )
            }
            RevealedPlatform.TWITTER -> {
            }
            RevealedPlatform.GOOGLE -> {
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByGoogle"))
                    launcher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByGoogle")
                        )
                    )
            }
            RevealedPlatform.LINE -> {
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByLine"))
                    launcher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByLine")
                        )
                    )
            }
            RevealedPlatform.VK -> {
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByVK"))
                    launcher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByVK")
                        )
                    )
            }
            RevealedPlatform.QOOAPP -> {
                // Unlike the other login activities, this one is looked up in the support package.
                if (ClazzUtil.checkClazz("com.welviza.albedor.support.AlbeDorLoginByQooapp"))
                    launcher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.support.AlbeDorLoginByQooapp")
                        )
                    )
            }
            // Email and phone open fragments here instead of going through launcher, so no result
            // from them reaches handle through this path.
            RevealedPlatform.EMAIL -> toBindEmail()
            RevealedPlatform.PHONE -> toBindPhone()
            else -> {
                // Only logs; the activity stays open and any pending promise stays unsettled.
                merror("Don't support ${platform.name}")
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 200 passes the returned intent to handle. 201 and 202 differ only in the menu-mode toast
        // (reauthorize versus cancel); in one-shot mode both reject with the albedor_cancel text
        // and finish. Any other code is ignored.
        when (it.resultCode) {
            200 -> handle(it.data)
            201 -> {
                if (ConnectPlatform.ALL.ordinal == platform)
                    ToastUtil.showL(R.string.albedor_try_reauthorize)
                else {
                    if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING)
                        activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    finish()
                }
            }
            202 -> {
                if (ConnectPlatform.ALL.ordinal == platform)
                    ToastUtil.showL(R.string.albedor_cancel)
                else {
                    if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING)
                        activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    finish()
                }
            }
        }
    }

    /**
     * Maps a failed login to the same outcomes as result codes 201 and 202: OperationCancelReason
     * gets the reauthorize toast and every other throwable gets the cancel toast. In one-shot
     * mode, both kinds reject with albedor_cancel and finish.
     */
    private fun cloudLoginFailed(throwable: Throwable) {
        if (throwable is OperationCancelReason) {
            if (ConnectPlatform.ALL.ordinal == platform)
                ToastUtil.showL(R.string.albedor_try_reauthorize)
            else {
                if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING)
                    activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                finish()
            }
        } else {
            if (ConnectPlatform.ALL.ordinal == platform)
                ToastUtil.showL(R.string.albedor_cancel)
            else {
                if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING)
                    activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                finish()
            }
        }
    }

    /**
     * A null intent or missing extras returns silently, leaving the activity open. The "data"
     * extra is read as a ThirdInfo; its platform is mapped to a Platform, and its message is
     * passed to connect as the secret.
     */
    private fun handle(data: Intent?) {
        if (data == null) return
        val extras = data.extras ?: return
        val o = extras.get("data")
        val thirdInfo = o as ThirdInfo
        mdebug("Login success by ${thirdInfo.name} (${thirdInfo.id})")
        connect(
            Platform.getEnumFromRevealedPlatform(thirdInfo.platform),
            thirdInfo.token,
            thirdInfo.name,
            thirdInfo.message
        )
    }

    /**
     * Does nothing when AlbeDorBridge.albeDorCore is null. The credential argument order depends
     * on the platform: Twitter takes (token, secret, name), Qooapp takes (secret, name, token),
     * and others take (token, name). For example, a QOOAPP ThirdInfo with token "t" and message
     * "s" becomes QooappVerifiedCredentials("s", name, "t").
     */
    private fun connect(platform: Platform, token: String?, name: String? = "", secret: String? = "") {
        AlbeDorBridge.albeDorCore?.let {
            // The overlay is shown before the request and hidden in eventually, so it clears on
            // both success and failure.
            isShowLoadingOverlay(true)
            val promiseInterface = when (platform) {
                Platform.TWITTER -> it.connect(
                    platform,
                    TwitterVerifiedCredentials(token, secret, name)
                )
                Platform.QOOAPP -> it.connect(
                    platform,
                    QooappVerifiedCredentials(secret, name, token)
                )
                else -> it.connect(
                    platform,
                    AccessTokenVerifiedCredentials(token, name)
                )
            }
            // On success: refresh news, notify connected-player listeners, toast only in menu
            // mode, resolve the pending promise, then finish in both modes.
            promiseInterface.then { player ->
                it.fetchNews()
                FutureFusionAlbeDor.backgroundEvents?.playerConnected
                    ?.notify(PlayerConnectedEvent(player)) //通知三方账号连接事件监听
                if (this@AlbeDorFragmentBindActivity.platform == ConnectPlatform.ALL.ordinal) //在单独连接三方账号界面调用的连接方式
                    ToastUtil.showL(R.string.albedor_connect_success)
                if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING) activityPromise?.resolve(
                    player
                )
                finish()
            }
            promiseInterface.otherwise { error ->
                if (this@AlbeDorFragmentBindActivity.platform == ConnectPlatform.ALL.ordinal) {
                    if (error is PlayerAlreadyExistReason)
                        ToastUtil.showL(R.string.albedor_connect_error_detail_exited)
                    else
                        ToastUtil.showL(R.string.albedor_connect_failed)
                    return@otherwise
                }
                // In one-shot mode, the promise is rejected with the localized message text, not
                // with the original error object.
                if (error is PlayerAlreadyExistReason) {
                    if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING) activityPromise?.reject(
                        Throwable(getString(R.string.albedor_connect_error_detail_exited))
                    )
                } else {
                    if (isThingInitialized && activityPromise?.state === PromiseInterface.PromiseState.PENDING) activityPromise?.reject(
                        Throwable(getString(R.string.albedor_connect_failed))
                    )
                }
                finish()
            }
            promiseInterface.eventually {
                isShowLoadingOverlay(false)
            }
        }
    }

    companion object {
        const val PLATFORM_TYPE = "platformType"

        /**
         * Shared through the companion, so only the promise from the most recent bind call is
         * held. Every settle site checks PENDING first, so the promise is resolved or rejected at
         * most once.
         */
        var activityPromise: Promise<Player>? = null
        /**
         * True whenever activityPromise is non-null; it says nothing about whether that promise is
         * still pending.
         */
        val isThingInitialized
            get() = activityPromise != null

        /**
         * Returns the promise at once; it is settled later by this activity. The activity is
         * started with startActivity, not for result, so the promise is the caller's only way to
         * learn the outcome.
         */
        fun bind(activity: Activity, platform: ConnectPlatform): PromiseInterface<Player> {
            val promise = Promise<Player>()
            activityPromise = promise
            activity.startActivity(
                Intent(
                    activity,
                    AlbeDorFragmentBindActivity::class.java
                ).putExtra(PLATFORM_TYPE, platform.ordinal)
            )
            return promise
        }
    }
}
