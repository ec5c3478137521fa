/*
 * Shows which sign-in platforms an account has linked and offers buttons to link the others. On
 * start, the fragment shows the host activity's loading overlay and asks the shared AlbeDor
 * instance for all platform connections. When the request settles, it rebuilds the screen on the
 * UI thread. Email and phone fill fixed rows, and every other platform gets an inflated button in
 * either a connected or an unconnected strip; an empty uuid marks a platform as not yet linked.
 * Click handlers log an analytics event and hand off to the host activity.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.PlatformFilter
import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorBindFragmentBinding

class AlbeDorBindFragment : AlbeDorBaseFragment() {
    private var albeDorFragmentBindActivity: AlbeDorFragmentBindActivity? = null
    /**
     * Inflated on first access and cached by lazy, so onCreateView and refreshUI always work on
     * the same view tree for the fragment's lifetime.
     */
    private val bindFragmentBinding: AlbedorBindFragmentBinding by lazy {
        AlbedorBindFragmentBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the fragment is hosted by any other activity, so it is only usable
        // inside AlbeDorFragmentBindActivity.
        albeDorFragmentBindActivity = activity as AlbeDorFragmentBindActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindFragmentBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen fetches the connection list again and
        // redraws it.
        getAccountInfo()
    }

    /**
     * Does nothing if the bridge has no AlbeDor instance, and only logs an error if the host
     * activity reference is null; in both cases the overlay is never shown.
     */
    fun getAccountInfo() {
        val mAlbeDor = AlbeDorBridge.baseAlbeDor
        mAlbeDor?.let {
            val activity: AlbeDorFragmentBindActivity? = albeDorFragmentBindActivity
            activity?.let {
                activity.isShowLoadingOverlay(true)
                // Starts empty and is replaced by a new list in each then callback. If the request
                // fails, refreshUI still runs with whatever has been collected, possibly nothing,
                // which hides both platform strips.
                var list: List<PlatformConnectionInfo> = ArrayList()
                val pi = mAlbeDor.fetchTotalConnectPlatforms()
                pi.then { _, info ->
                        list = list.plus(info)
                        mdebug("getUserPlatformConnects -> then -> ${list.size}" + " -> " + Thread.currentThread().name)
                    }
                pi.otherwise { _, throwable ->
                        mdebug("getUserPlatformConnects -> otherwise -> ${throwable.message}" + " -> " + Thread.currentThread().name)
                    }
                // Runs after success or failure, so the overlay is always dismissed once the
                // request settles. The isAdded check skips the rebuild when the fragment is no
                // longer attached, where requireActivity in refreshUI would throw.
                pi.eventually {
                        activity.isShowLoadingOverlay(false)
                        activity.runOnUiThread {
                            if (isAdded) refreshUI(list)
                            mdebug(
                                "getUserPlatformConnects -> otherwise -> AlbeDorBindFragment.isVisible=" + isVisible
                            )
                        }
                    }
            }
                ?: merror("albeDorFragmentBindActivity is null")
        }
    }


    /**
     * Rebuilds the whole dialog from the list and logs a Dialog_link event on every call,
     * including each refresh triggered by onStart.
     */
    internal fun refreshUI(
        list: List<PlatformConnectionInfo>
    ) {
        GAAnalytics.INSTANCE.logEvent("Dialog_link")

        val albedorConnectedContent = bindFragmentBinding.albedorConnectedContent
        val albedorUnconnectedContent = bindFragmentBinding.albedorUnconnectedContent
        // Clearing both strips first keeps repeated refreshes from stacking duplicate platform
        // buttons.
        albedorConnectedContent.removeAllViews()
        albedorUnconnectedContent.removeAllViews()
        val albedorBindEmail = bindFragmentBinding.albedorBindEmail
        val albedorLoginWithEmail = bindFragmentBinding.albedorLoginWithEmail
        val albedorBindPhone = bindFragmentBinding.albedorBindPhone
        val albedorLoginWithPhoneLayout = bindFragmentBinding.albedorLoginWithPhoneLayout
        val albedorConnectedParent = bindFragmentBinding.albedorConnectedParent
        val albedorUnconnectedParent = bindFragmentBinding.albedorUnconnectedParent
        val albedorBindDivider = bindFragmentBinding.albedorBindDivider

        for (info in list) {
            // Without a host activity, every entry is skipped with an error log, so no rows are
            // updated and no buttons are added.
            val activity: AlbeDorFragmentBindActivity? = albeDorFragmentBindActivity
            if (activity != null) {
                if (info.platform
                    == RevealedPlatform.EMAIL
                ) {
                    // An empty uuid means email is not linked: the row shows the connect prompt
                    // and a click starts the email binding flow.
                    if (TextUtils.isEmpty(info.uuid)) {
                        albedorBindEmail.text =
                            activity.getString(R.string.albedor_connect_email)

                        albedorLoginWithEmail.setOnClickListener {
                            GAAnalytics.INSTANCE.logEvent(
                                "Dialog_link_choose_method",
                                mapOf("bind_method" to "email_large_button")
                            )
                            activity.toBindEmail()
                        }

                    } else {
                        albedorBindEmail.text = info.nickname
                        // Replaces any bind handler left from an earlier refresh, so a linked
                        // email row no longer starts binding when clicked.
                        albedorLoginWithEmail.setOnClickListener {  }
                    }
                } else if (info.platform
                    == RevealedPlatform.PHONE
                ) {
                    if (TextUtils.isEmpty(info.uuid)) {
                        albedorBindPhone.text =
                            activity.getString(R.string.albedor_connect_phone)

                        albedorLoginWithPhoneLayout.setOnClickListener {
                            GAAnalytics.INSTANCE.logEvent(
                                "Dialog_link_choose_method",
                                mapOf("bind_method" to "mobile_large_button")
                            )
                            activity.toBindPhone()
                        }

                    } else {
                        // A linked phone shows its nickname, and the no-op listener below
                        // overwrites any earlier bind handler.
                        albedorBindPhone.text = info.nickname
                        albedorLoginWithPhoneLayout.setOnClickListener {  }
                    }
                } else {
                    val platformView =
                        LayoutInflater.from(requireActivity())
                            .inflate(R.layout.albedor_platform_button, null)
                    // The drawable name comes from the platform string. For a platform value p the
                    // name is albedor_common_logo_p, while DEVICE uses the float icon instead.
                    val platformName = info.platform.platform
                    var iconName = "albedor_common_logo_$platformName"
                    if (RevealedPlatform.DEVICE == info.platform) {
                        iconName = "albedor_float_icon"
                    }
                    // getIdentifier returns 0 when no drawable has that name, and then the button
                    // keeps the background from its layout.
                    val platformIcon =
                        resources.getIdentifier(iconName, "drawable", activity.packageName)
                    val button =
                        platformView.findViewById<Button>(R.id.albedor_platfrom_button)
                    if (platformIcon != 0) {
                        button.background =
                            ContextCompat.getDrawable(activity, platformIcon)
                    }
                    if (TextUtils.isEmpty(info.uuid)) {
                        // Only buttons after the first in a strip get a 12dp left margin, so the
                        // first button sits flush. Buttons rejected by the filter are never added,
                        // so they do not count.
                        if (albedorUnconnectedContent.childCount >= 1) {
                            val layoutParams = button.layoutParams as LinearLayout.LayoutParams
                            layoutParams.leftMargin = activity.resources.getDimension(
                                R.dimen.albedor_dimen_12dp
                            )
                                .toInt()
                            button.layoutParams = layoutParams
                        }
                        button.setOnClickListener {
                            GAAnalytics.INSTANCE.logEvent(
                                "Dialog_link_choose_method",
                                mapOf("bind_method" to info.platform.platform)
                            )
                            activity.toConnectPage(info.platform)
                        }
                        // A platform rejected by PlatformFilter still has its button built and
                        // wired, but the button is not shown.
                        if (PlatformFilter.filter(info.platform)) {
                            albedorUnconnectedContent.addView(
                                platformView
                            )
                        }

                    } else {
                        if (albedorConnectedContent.childCount >= 1) {
                            val layoutParams = button.layoutParams as LinearLayout.LayoutParams
                            layoutParams.leftMargin = activity.resources.getDimension(
                                R.dimen.albedor_dimen_12dp
                            ).toInt()
                            button.layoutParams = layoutParams
                        }
                        if (PlatformFilter.filter(info.platform)) {
                            albedorConnectedContent.addView(platformView)
                        }
                    }
                }
            } else {
                merror("albeDorFragmentBindActivity is null")
            }
        }

        // The phone row is hidden whenever the filter rejects PHONE, regardless of what the list
        // contained.
        if (!PlatformFilter.filter(RevealedPlatform.PHONE)) {
            albedorLoginWithPhoneLayout.visibility = View.GONE
        }

        // Each strip's parent section is hidden when the strip ended up empty, so no heading is
        // left without buttons.
        if (albedorConnectedContent.childCount <= 0) {
            albedorConnectedParent.visibility = View.GONE
        } else {
            albedorConnectedParent.visibility = View.VISIBLE
        }
        if (albedorUnconnectedContent.childCount <= 0) {
            albedorUnconnectedParent.visibility = View.GONE
        } else {
            albedorUnconnectedParent.visibility = View.VISIBLE
        }

        // The divider appears only when both strips have buttons; for example, 2 connected and 0
        // unconnected hides it.
        if (!(albedorConnectedContent.childCount <= 0 || albedorUnconnectedContent.childCount <= 0)) {
            albedorBindDivider.visibility = View.VISIBLE
            return
        } else {
            albedorBindDivider.visibility = View.GONE
        }
    }
}
