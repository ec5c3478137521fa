/*
 * Links a third-party, email or phone account to the current player and reports the outcome
 * through a shared promise. A caller uses the companion bind function, which stores a fresh
 * promise in a static field and starts this activity with a ConnectPlatform ordinal. onCreate
 * reads that ordinal and either shows the generic bind fragment or goes straight to one platform.
 * Platform login activities run through the result launcher, whose success result becomes a
 * ThirdInfo passed to connect, which sends credentials to the bridge's base object. Outside ALL
 * mode every outcome settles the promise and finishes; in ALL mode most failures only toast and
 * the screen stays open.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.fragment.AlbeDorBindEmailFragment
import cn.torsavio.albedor.android.fragment.AlbeDorBindFragment
import cn.torsavio.albedor.android.fragment.AlbeDorBindPhoneFragment
import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.android.utils.PlatformFilter
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.AccessTokenVerifiedCredentials
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.QooappVerifiedCredentials
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.entities.TwitterVerifiedCredentials
import cn.torsavio.albedor.events.PlayerConnectedEvent
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.payment.exceptions.OperationCancelReason
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R
import kotlin.UninitializedPropertyAccessException

/**
 *
 * 用于绑定第三方账户
 */
class AlbeDorFragmentBindActivity : AlbeDorFragmentBaseActivity() {
    /**
     * Holds a ConnectPlatform ordinal, not a RevealedPlatform value. ALL.ordinal marks the
     * multi-platform mode in which failures only show a toast. onCreate overwrites this from the
     * intent before any other method reads it.
     */
    var platform : Int = ConnectPlatform.ALL.ordinal

    companion object {
        /**
         * Static, so it outlives any single activity instance. Each bind call overwrites it, so a
         * promise from an earlier bind that is still pending can no longer be settled from this
         * class.
         */
        var activityPromise : Promise<Player>? = null
        /**
         * Only a null check on activityPromise. Every settle site in this class also requires
         * state PENDING, so this class resolves or rejects a given promise at most once.
         */
        val isThingInitialized : Boolean get()= activityPromise != null
        const val PLATFORM_TYPE = "platformType"
        /**
         *
         * 前去绑定第三方的界面
         * @param platform 要绑定的平台类型
         */
        fun bind(activity: Activity, platform : ConnectPlatform): PromiseInterface<Player> {
            val promise = Promise<Player>()
            activityPromise = promise
            // The platform travels as an Int extra. For example, bind(activity,
            // ConnectPlatform.GOOGLE) stores GOOGLE.ordinal, and onCreate matches that ordinal and
            // calls toConnectPage(RevealedPlatform.GOOGLE).
            activity.startActivity(Intent(activity, AlbeDorFragmentBindActivity::class.java).putExtra(PLATFORM_TYPE, platform.ordinal))
            // Returned still pending; it is settled later from the launcher callback,
            // toConnectPage or connect.
            return promise
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.albedor_fragment_activity)
        // A missing extra defaults to ALL, so starting this activity without bind shows the
        // generic bind fragment.
        platform = intent.getIntExtra(PLATFORM_TYPE, ConnectPlatform.ALL.ordinal)
        // On recreation the fragment manager restores the fragments itself, and adding them again
        // would stack duplicates. The mode is re-read before this return, so it still survives
        // recreation.
        if (savedInstanceState != null) {
            return
        }
        // An ordinal that matches no branch adds nothing and leaves the fragment container empty.
        when (platform) {
            ConnectPlatform.ALL.ordinal -> {
                toBind()
            }
            ConnectPlatform.FACEBOOK.ordinal -> {
                toConnectPage(RevealedPlatform.FACEBOOK)
            }
            ConnectPlatform.GOOGLE.ordinal -> {
                toConnectPage(RevealedPlatform.GOOGLE)
            }
            ConnectPlatform.LINE.ordinal -> {
                toConnectPage(RevealedPlatform.LINE)
            }
            ConnectPlatform.VK.ordinal -> {
                toConnectPage(RevealedPlatform.VK)
            }
            ConnectPlatform.TWITTER.ordinal -> {
                toConnectPage(RevealedPlatform.TWITTER)
            }
            ConnectPlatform.EMAIL.ordinal -> {
                toConnectPage(RevealedPlatform.EMAIL)
            }
            ConnectPlatform.PHONE.ordinal -> {
                toConnectPage(RevealedPlatform.PHONE)
            }
            ConnectPlatform.QOOAPP.ordinal -> {
                toConnectPage(RevealedPlatform.QOOAPP)
            }
        }
    }

    /**
     * Uses add rather than replace and pushes onto the back stack. Fragments added later by
     * toBindEmail or toBindPhone therefore sit on top of this one.
     */
    private fun toBind() {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_content, AlbeDorBindFragment())
                .addToBackStack(null)
                .commit()
    }

    fun toBindEmail() {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_content, AlbeDorBindEmailFragment())
                .addToBackStack(null)
                .commit()
    }

    fun toBindPhone() {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_content, AlbeDorBindPhoneFragment())
                .addToBackStack(null)
                .commit()
    }

    /**
     *
     * 前去绑定第三方的界面
     * @param platform 要绑定的平台对应的枚举值
     */
    fun toConnectPage(platform : RevealedPlatform) {
        // When PlatformFilter rejects the platform, the pending promise is rejected with a "Don't
        // support" message and the activity closes. This happens in ALL mode as well.
        if (!PlatformFilter.filter(platform)) {
            try {
                if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.reject(Throwable("Don't support ${platform.name}"))
                }
            } catch (e : UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
            finish()
            return
        }
        mdebug("turnToConnectPage")
        when(platform) {
            RevealedPlatform.FACEBOOK -> {
                // Each login activity is looked up by class name. If that class is absent, nothing
                // happens: no activity starts, the promise stays pending and this screen stays
                // open.
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.GOOGLE -> {
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByGoogle")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByGoogle"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.LINE -> {
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByLine")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByLine"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.VK -> {
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByVK")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByVK"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.TWITTER -> {
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByTwitter")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByTwitter"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.QOOAPP -> {
                // Unlike the other login activities, the QooApp one is looked up in the support
                // package.
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.AlbeDorLoginByQooapp")) {
                    val intent = Intent(this, Class.forName("cn.torsavio.albedor.support.AlbeDorLoginByQooapp"))
                    launcher.launch(intent)
                }
            }
            RevealedPlatform.EMAIL -> {
                // Email and phone binding stay inside this activity as fragments instead of going
                // through the launcher.
                toBindEmail()
            }
            RevealedPlatform.PHONE -> {
                toBindPhone()
            }
            else -> {
                // Only logs. The promise is left untouched and the activity stays open.
                merror("Don't support ${platform.name}")
            }
        }
    }
    /**
     * Registered in a property initializer, so it runs during construction.
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res: ActivityResult ->
        when (res.resultCode) {
            // 登录成功
            Constant.SUCCESS -> {
                handle(res.data)
            }
            // FAIL and CANCEL both reject with the cancel string outside ALL mode; they differ
            // only in the toast shown in ALL mode.
            Constant.FAIL -> {
                if (ConnectPlatform.ALL.ordinal == platform) {
                    ToastUtil.showL(R.string.albedor_try_reauthorize)
                } else {
                    if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                    finish()
                }
            }
            Constant.CANCEL -> {
                if (ConnectPlatform.ALL.ordinal == platform) {
                    ToastUtil.showL(R.string.albedor_cancel)
                } else {
                    if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                    finish()
                }
            }
            else -> {
            }
        }
    }

    private fun cloudLoginFailed(error: Throwable?) {
        // An OperationCancelReason in ALL mode shows the reauthorize toast and any other error
        // shows the cancel toast. Outside ALL mode both cases reject with the cancel string and
        // finish.
        if (error is OperationCancelReason) {
            if (ConnectPlatform.ALL.ordinal == platform) {
                ToastUtil.showL(R.string.albedor_try_reauthorize)
            } else {
                if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                }
                finish()
            }
        } else {
            if (ConnectPlatform.ALL.ordinal == platform) {
                ToastUtil.showL(R.string.albedor_cancel)
            } else {
                if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                }
                finish()
            }
        }
    }


    private fun handle(data: Intent?) {
        // With no data or no extras this returns silently. The promise stays pending, the activity
        // stays open and no loading overlay appears.
        val rej = data ?: return
        val bundle = rej.extras ?: return
        // The "data" extra must hold a ThirdInfo; a missing or differently typed value makes this
        // cast throw.
        val info = bundle.get("data") as ThirdInfo
        mdebug("Login success by ${info.name} (${info.id})")
        // info.platform is converted from RevealedPlatform to Platform, and info.message becomes
        // the secret, which only the Twitter and QooApp credentials use.
        connect(Platform.getEnumFromRevealedPlatform(info.platform), info.token, info.name, info.message)
    }

    private fun connect(platform : Platform, token : String, name : String = "", secret : String = "") {
        // When baseAlbeDor is null nothing happens: no loading overlay, no promise result, and the
        // activity stays open.
        AlbeDorBridge.baseAlbeDor?.let {
            isShowLoadingOverlay(true)
            // Argument orders differ by type. With token "t", message "s" and name "n", Twitter
            // gives TwitterVerifiedCredentials("t", "s", "n") and QooApp gives
            // QooappVerifiedCredentials("s", "n", "t"). Every other platform gives
            // AccessTokenVerifiedCredentials("t", "n") and drops the secret.
            val cfpw: PlatformCredentials = when (platform) {
                Platform.TWITTER -> {
                    TwitterVerifiedCredentials(token, secret, name)
                }
                Platform.QOOAPP -> {
                    QooappVerifiedCredentials(secret, name, token)
                }
                else -> {
                    AccessTokenVerifiedCredentials(token, name)
                }
            }
            it.connect(platform, cfpw)
                    .then {_ ,player ->
                        it.fetchNews()
                        MarsAlbeDor.backgroundEvents?.playerConnected?.notify(PlayerConnectedEvent(player))
                        // The qualified reference is needed because connect's parameter named
                        // platform, a Platform, shadows the ConnectPlatform ordinal field.
                        if (this@AlbeDorFragmentBindActivity.platform == ConnectPlatform.ALL.ordinal) {
                            ToastUtil.showL(R.string.albedor_connect_success)
                        }
                        if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                            activityPromise?.resolve(player)
                        }
                        // Success always finishes the activity, in ALL mode as well.
                        finish()
                    }
                    .otherwise { _, throwable ->
                        if (ConnectPlatform.ALL.ordinal == this@AlbeDorFragmentBindActivity.platform) {
                            when (throwable) {
                                is PlayerAlreadyExistReason -> {
                                    ToastUtil.showL(R.string.albedor_connect_error_detail_exited)
                                }
                                else -> {
                                    ToastUtil.showL(R.string.albedor_connect_failed)
                                }
                            }
                        } else {
                            // PlayerAlreadyExistReason gets its own message in both modes: as a
                            // toast in ALL mode, or as the rejection text here.
                            when (throwable) {
                                is PlayerAlreadyExistReason -> {
                                    if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                                        activityPromise?.reject(Throwable(getString(R.string.albedor_connect_error_detail_exited)))
                                    }
                                }
                                else -> {
                                    if (isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                                        activityPromise?.reject(Throwable(getString(R.string.albedor_connect_failed)))
                                    }
                                }
                            }
                            finish()
                        }
                    }
                    .eventually {
                        // Runs after either branch, which balances the overlay shown before the
                        // request.
                        isShowLoadingOverlay(false)
                    }
        }
    }
}
