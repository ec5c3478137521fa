/*
 * Lists the platforms an account can be linked to and shows each one as either connected, with a
 * display name, or unconnected and tappable. On create the activity chooses a layout from the
 * remote config, observes the view model's users data and calls getAccountInfo. getAccountInfo
 * shows the loading overlay, fetches the connect platforms through the bridge and passes the
 * collected list to the view model's filter on the UI thread. Each emission of users rebuilds the
 * rows in showAccountInfo, which also hides the overlay. Tapping an unconnected row starts the
 * bind flow, and a successful bind fetches the list again.
 */
package cn.torsavio.albedor.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.PhoneUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.viewmodel.AccountInfoViewModel
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import com.bumptech.glide.Glide
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorAccountInfoConnectItemBinding
import com.torsavio.sdk.databinding.AlbedorAccountInfoCustomBinding
import com.torsavio.sdk.databinding.AlbedorAccountInfoDefaultBinding

class AlbeDorAccountInfoActivity : AlbeDorBaseActivity() {
    /**
     * Assigned at the start of onCreate, before the observer and the first fetch, so later uses
     * reach a live instance through the safe calls.
     */
    private var viewModel: AccountInfoViewModel? = null

    /**
     * Only the binding that onCreate chooses is ever inflated. showAccountInfo finds views by id
     * in whichever layout is set, so both layouts must contain those ids or the non-null lookups
     * fail.
     */
    private val accountInfoDefaultBinding: AlbedorAccountInfoDefaultBinding by lazy {
        AlbedorAccountInfoDefaultBinding.inflate(layoutInflater)
    }

    private val accountInfoCustomBinding: AlbedorAccountInfoCustomBinding by lazy {
        AlbedorAccountInfoCustomBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AccountInfoViewModel::class.java)
        // The game-style layout is used only when a remote config exists and isGameStyle is true.
        // A missing config, or a false or null flag, falls back to the default layout.
        if (AlbeDorBridge.remoteConfig != null) {
            val remoteConfig = AlbeDorBridge.remoteConfig
            if (remoteConfig?.isGameStyle == true) {
                setContentView(accountInfoCustomBinding.root)

                val url = AlbeDorBridge.remoteConfig?.gameStyleBackgroundURL
                url?.let {
                    Glide.with(this).load(it).into(accountInfoCustomBinding.customBg)
                }
            } else {
                setContentView(accountInfoDefaultBinding.root)
            }
        } else {
            setContentView(accountInfoDefaultBinding.root)
        }

        initializeToolBar(getString(R.string.albedor_account_connect), null, R.drawable.albedor_common_head_back_new_black)
        // The observer is registered before getAccountInfo runs, so the result of the first fetch
        // is already watched. Every emission rebuilds the whole list and makes the policy text
        // visible.
        viewModel?.users?.observe(this) {
            showAccountInfo(it)
            //find the tv to handle the show or hide
            val tv = findViewById<TextView>(R.id.albedor_account_info_policy)
            tv.visibility = View.VISIBLE
            mdebug("getUserPlatformConnects -> then -> viewModel.getUsers().observe")
        }
        getAccountInfo()
    }

    override fun onResume() {
        super.onResume()
        GAAnalytics.INSTANCE.logEvent("user_center_connect_open")
    }

    private fun showAccountInfo(accountInfos: List<PlatformConnectionInfo>) {
        val accountInfoLayout = findViewById<LinearLayout>(R.id.albedor_account_info_layout)
        // Clears the previous rows, so a reload after a successful bind replaces the list instead
        // of adding to it.
        if (accountInfoLayout.childCount > 0) {
            accountInfoLayout.removeAllViews()
        }
        for (accountInfo in accountInfos) {
            val itemBinding = AlbedorAccountInfoConnectItemBinding
                .inflate(layoutInflater, accountInfoLayout, false)
            val section: View = itemBinding.root
            val platformStr = accountInfo.platform.platform
            // For example, the platform string "google" gives "albedor_common_logo_google", while
            // DEVICE always uses the float icon.
            val iconName =
                if (RevealedPlatform.DEVICE == accountInfo.platform) "albedor_float_icon" else "albedor_common_logo_$platformStr"
            val resId = resources.getIdentifier(iconName, "drawable", packageName)
            // getIdentifier returns 0 when no drawable has that name, and the row then keeps the
            // layout's default icon.
            if (resId != 0) {
                itemBinding.albedorConnectedIcon.background = ContextCompat.getDrawable(this, resId)
            }
            // For example, "facebook" becomes "Facebook" and an unlisted platform such as "vk"
            // becomes "VK". Phone and email use localized strings instead.
            itemBinding.albedorConnectedPlatform.text =
                when (accountInfo.platform.platform) {
                    "facebook", "google", "line", "twitter" -> {
                        if (platformStr.isNotEmpty()) {
                            platformStr.replaceFirst(
                                platformStr[0],
                                platformStr[0].uppercaseChar()
                            ).orEmpty()
                        } else {
                            platformStr
                        }
                    }

                    "qooapp" -> "QooApp"
                    "phone" -> getString(R.string.albedor_hint_phone)
                    "email" -> getString(R.string.albedor_hint_email)
                    else -> {
                        platformStr.uppercase()
                    }
                }

            //if uuid is empty means it's not yet connected, or if uuid is not empty means it's already connected
            if (!TextUtils.isEmpty(accountInfo.uuid)) {
                // Phone numbers go through PhoneUtil formatting. A QooApp nickname that is empty
                // or reads "null", after trimming, shows the guest label instead.
                itemBinding.albedorConnectedUsername.visibility = View.VISIBLE
                itemBinding.albedorConnectedUsername.text =
                    when (accountInfo.platform) {
                        RevealedPlatform.PHONE -> {
                            PhoneUtil.phoneFormat(accountInfo.nickname)
                        }
                        RevealedPlatform.QOOAPP -> {
                            if (accountInfo.nickname.isEmpty() || "null" == accountInfo.nickname.trim()) {
                                resources.getString(R.string.albedor_guest)
                            } else {
                                accountInfo.nickname
                            }
                        }
                        else -> {
                            accountInfo.nickname
                        }
                    }
            } else {
                // Only unconnected rows get a click listener, so connected rows cannot start
                // another bind.
                itemBinding.albedorUnconnected.visibility = View.VISIBLE
                section.setOnClickListener { turnToConnectPage(accountInfo.platform) }
            }
            accountInfoLayout.addView(section)
            // This holds only after the last row is added. With 3 entries it is true on the third
            // pass, and only that row's divider is hidden.
            if (accountInfoLayout.childCount == accountInfos.size) {
                val dividerView: View = accountInfoLayout
                    .getChildAt(accountInfos.size - 1)
                    .findViewById(R.id.albedor_bind_divider)
                dividerView.visibility = View.GONE
            }
        }
        // Runs even for an empty list, where the loop is skipped, so the overlay shown by
        // getAccountInfo is always taken down.
        isShowLoadingOverlay(false)
        ThemeUtil.refreshAllView(accountInfoLayout)
    }

    /**
     * Logs the tap, then maps the RevealedPlatform to its ConnectPlatform bind flow. Any other
     * value, such as DEVICE, gets a rejected promise, and its "no platform" message reaches the
     * failure toast.
     */
    private fun turnToConnectPage(platform: RevealedPlatform) {
        GAAnalytics.INSTANCE.logEvent("user_center_connect_action", mapOf("link_platform" to platform.platform))
        val promise = when (platform) {
            RevealedPlatform.PHONE -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.PHONE)
            RevealedPlatform.QOOAPP -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.QOOAPP)
            RevealedPlatform.FACEBOOK -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.FACEBOOK)
            RevealedPlatform.GOOGLE -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.GOOGLE)
            RevealedPlatform.LINE -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.LINE)
            RevealedPlatform.VK -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.VK)
            RevealedPlatform.TWITTER -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.TWITTER)
            RevealedPlatform.EMAIL -> AlbeDorFragmentBindActivity.bind(this, ConnectPlatform.EMAIL)
            else -> {
                Promise.rejectedPromise(Throwable("no platform"))
            }
        }
        promise.then {
            ToastUtil.showL(R.string.albedor_connect_success)
            // The reload goes through runOnUiThread because getAccountInfo touches the overlay and
            // the views.
            runOnUiThread { getAccountInfo() }
        }
        // A toast appears only when the failure has a message, and a null message is skipped
        // silently.
        promise.otherwise { throwable ->
            throwable.message?.let { ToastUtil.showL(it) }
        }
    }

    private fun getAccountInfo() {
        // With no bridge instance the method returns before the overlay is shown, and the list
        // stays as it is.
        val baseAlbeDor = AlbeDorBridge.baseAlbeDor ?: return
        isShowLoadingOverlay(true)
        mdebug("getUserPlatformConnects -> getAccountInfo ->")
        // The callbacks below capture and reassign this list. It starts empty, so a failed fetch
        // leaves nothing to append.
        var allConnects: List<PlatformConnectionInfo> = mutableListOf()
        val promise = baseAlbeDor.fetchTotalConnectPlatforms()
        promise.then { value ->
            allConnects = allConnects + value
            mdebug("getUserPlatformConnects -> then -> "+allConnects.size+" -> "+Thread.currentThread().name)
        }
        promise.otherwise { throwable: Throwable ->
            mdebug("getUserPlatformConnects -> otherwise -> "+throwable.message+" -> "+Thread.currentThread().name)
        }
        // Passes allConnects as it stands when this handler runs. If then has not appended
        // anything, the filter receives the empty list.
        promise.eventually {
            runOnUiThread {
                mdebug("getUserPlatformConnects -> eventually -> "+" -> "+Thread.currentThread().name)
                viewModel?.filter(allConnects)
            }
        }
    }
}
