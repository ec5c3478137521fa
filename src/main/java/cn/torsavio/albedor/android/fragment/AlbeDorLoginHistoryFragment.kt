/*
 * Shows a saved-account picker inside the login activity. It loads past accounts asynchronously
 * and displays the first one as the selection. The user can log in with that account, pick another
 * from a drop-down, or go to the other-login screen. When loading finishes, setCurrentUI stores
 * the chosen entry in currentHistory, which the submit button reads. With more than one account,
 * an extra entry whose uuid is "0" is appended and the adapter used by showHistory is built. Back
 * presses are consumed for as long as the view exists.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.adapter.LoginHistoryListAdapter
import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.PhoneUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorLoginFragmentHistoryBinding

class AlbeDorLoginHistoryFragment : AlbeDorBaseFragment() {

    /**
     * Lazy, so the binding is inflated once per fragment instance, and every onCreateView call
     * returns that same root view.
     */
    private val loginFragmentHistoryBinding by lazy {
        AlbedorLoginFragmentHistoryBinding.inflate(layoutInflater)
    }
    private var currentHistory: LoginHistory? = null
    private var adapter: LoginHistoryListAdapter? = null
    private var isBack = true
    private var onBackPressedCallback: OnBackPressedCallback? = null
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment only works inside AlbeDorFragmentLoginActivity; any other host fails here
        // with a cast exception.
        albeDorFragmentLoginActivity = (getActivity() as AlbeDorFragmentLoginActivity?)!!
        isBack = albeDorFragmentLoginActivity!!.getIntent().getBooleanExtra("isBack", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return loginFragmentHistoryBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This reads the activity-level flag, not the isBack field set in onCreate. When it is
        // false, both header buttons are hidden, so the user can only submit or choose another
        // account.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            val albedorBack = loginFragmentHistoryBinding.albedorFragmentHead.albedorBack
            val albedorClose = loginFragmentHistoryBinding.albedorFragmentHead.albedorClose
            albedorBack.setVisibility(View.GONE)
            albedorClose.setVisibility(View.GONE)
        }
        loginFragmentHistoryBinding.albedorSubmit.setOnClickListener { v: View ->
            mdebug("buttonOnClick -> R.id.albedor_submit ")
            // While history is still loading, or when it came back empty, currentHistory is null
            // and the click does nothing.
            if (null != currentHistory) {
                GAAnalytics.INSTANCE.logEvent(
                    "Dialog_switch_account_login_button",
                    mapOf("login_method" to currentHistory!!.platform.platform)
                )
                val baseAlbeDor = AlbeDorBridge.baseAlbeDor
                // The chosen entry counts as current only if platform and playerId both match the
                // live player and that player is not expired. For example, a live unexpired PHONE
                // player 42 against a PHONE 42 entry shows the switch-account toast instead of
                // logging in again.
                val isCurrent = baseAlbeDor != null &&
                        baseAlbeDor.currentPlayer != null &&
                        baseAlbeDor.currentPlayer!!.platform == currentHistory!!.platform &&
                        baseAlbeDor.currentPlayer!!.playerId == currentHistory!!.playerId &&
                        !baseAlbeDor.currentPlayer!!.isExpired
                if (isCurrent) {
                    ToastUtil.showL(R.string.albedor_switch_other_account)
                } else {
                    albeDorFragmentLoginActivity?.loginByLoginHistory(currentHistory!!)
                }
            }
        }
        loginFragmentHistoryBinding.albedorLoginSelect.setOnClickListener { v: View ->
            mdebug("buttonOnClick -> R.id.albedor_login_select ")
            GAAnalytics.INSTANCE.logEvent("Dialog_switch_account_other_account")
            albeDorFragmentLoginActivity?.toLoginSelect()
        }
        getLoginHistory()
        // Enabled from the start, so every back press is swallowed and only logged. It is
        // registered with the view lifecycle owner and also removed in onDestroyView.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                minfo("return not allowed")
            }
        }
        requireActivity().onBackPressedDispatcher
            .addCallback(getViewLifecycleOwner(), onBackPressedCallback!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback?.remove()
    }

    private fun getLoginHistory() {
        // With no bridge instance, nothing loads, no adapter exists and submit stays inert.
        val baseAlbeDor = AlbeDorBridge.baseAlbeDor
        if (baseAlbeDor != null) {
            // The then callback fills this list and the eventually callback reads it. On failure
            // it stays empty, so the UI step sees zero accounts.
            val list: MutableList<LoginHistory> = ArrayList()
            val historyAccounts = baseAlbeDor.getHistoryAccounts()
            historyAccounts.then {
                list.addAll(it)
                mdebug("loadHistoryInfoByServer list.size() - > " + list.size)
                mdebug(
                    "loadHistoryInfoByServer list.size() - >  -> " + Thread.currentThread().name
                )
            }
            historyAccounts.otherwise {
                mdebug("loadHistoryInfoByServer - > " + it.message)
                mdebug("loadHistoryInfoByServer - >  -> " + Thread.currentThread().name)
            }
            historyAccounts.eventually {
                // The UI step is posted to the main thread because the view is touched there. The
                // thread-name logs above record where the callbacks actually ran.
                albeDorFragmentLoginActivity?.runOnUiThread {
                    // Stops here if the fragment was detached before loading finished.
                    val fragmentActivity = getActivity() ?: return@runOnUiThread
                    GAAnalytics.INSTANCE.logEvent(
                        "Dialog_switch_account_open",
                        mapOf("accounts_num" to list.size.toString() + "")
                    )
                    // With 1 account, it is shown but tapping the row does nothing. With 3, the
                    // first is shown, the sentinel makes 4 rows, and tapping the row opens the
                    // drop-down.
                    if (list.size > 0) {
                        setCurrentUI(list.first())
                        if (list.size > 1) {
                            // This sentinel row is recognised by its uuid "0" in showHistory's
                            // click handler, which treats it as "other account".
                            val `object` = LoginHistory()
                            `object`.uuid = "0"
                            list.add(`object`)
                            adapter = LoginHistoryListAdapter(fragmentActivity, list)
                            loginFragmentHistoryBinding.albedorHistoryCurrent.setOnClickListener {
                                showHistory()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setCurrentUI(loginHistory: LoginHistory) {
        currentHistory = loginHistory
        val platform = loginHistory.platform.platform
        // Guest-device entries use the float icon. Others use a logo resource named after the
        // platform string.
        val icon = if (RevealedPlatform.DEVICE == (loginHistory.platform)) {
            "albedor_float_icon"
        } else {
            "albedor_common_logo_" + platform
        }
        val identifier = getActivity()?.resources?.getIdentifier(
            icon, "drawable", getActivity()?.packageName
        )
        // getIdentifier gives 0 when no drawable has that name. In that case, or when detached,
        // the previous icon is kept.
        if (identifier != null && 0 != (identifier)) {
            loginFragmentHistoryBinding.albedorLoginHistoryIcon.background =
                getActivity()?.let { ContextCompat.getDrawable(it, identifier) }
        }
        loginFragmentHistoryBinding.albedorLoginHistoryAccount.text = getDisplayName(loginHistory)
        val currentPlayer = AlbeDorBridge.baseAlbeDor?.currentPlayer
        val isCurrent = currentPlayer != null &&
                currentPlayer.platform === loginHistory.platform &&
                currentPlayer.playerId == loginHistory.playerId &&
                !currentPlayer.isExpired
        // The "logged in" label is shown only for the entry matching the live, unexpired player,
        // and hidden otherwise.
        loginFragmentHistoryBinding.albedorLoginHistoryRecentDate.setVisibility(
            if (isCurrent) View.VISIBLE else View.GONE
        )
        if (isCurrent) {
            loginFragmentHistoryBinding.albedorLoginHistoryRecentDate.text =
                getActivity()?.resources?.getString(R.string.albedor_loggined)
        }
    }

    /**
     * Returns null when the fragment is detached and a resource string is needed.
     */
    private fun getDisplayName(loginHistory: LoginHistory): String? {
        when (loginHistory.platform) {
            // Guest-device accounts always show the guest label, whatever their nickname.
            RevealedPlatform.DEVICE -> return getActivity()?.resources?.getString(R.string.albedor_guest)
            // Phone accounts show the nickname run through PhoneUtil.phoneFormat.
            RevealedPlatform.PHONE -> return PhoneUtil.phoneFormat(loginHistory.nickname)
            RevealedPlatform.QOOAPP -> {
                // An empty nickname or the text "null" is shown as guest
                val nickName = loginHistory.nickname
                return if (nickName.isEmpty() || nickName.trim() == "null") {
                    getActivity()?.resources?.getString(R.string.albedor_guest)
                } else {
                    nickName
                }
            }

            else -> return loginHistory.nickname
        }
    }

    private fun showHistory() {
        // The popup view is inflated anew on each open, but it reuses the single adapter built
        // after loading.
        val contentView: View = LayoutInflater.from(getActivity()).inflate(
            R.layout.albedor_pop_login_history, null, false
        )
        val listView = contentView.findViewById<ListView>(R.id.albedor_history_list)
        listView.setAdapter(adapter)
        ThemeUtil.refreshAllView(contentView)
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // The listener is set again on every open, so it always dismisses the popup just created.
        // The sentinel row leads to the other-login screen; any other row becomes the new
        // selection without logging in.
        adapter?.setOnItemClickListener(object : OnItemClickListener<LoginHistory> {
            override fun onItemClick(v: View?, t: LoginHistory) {
                if (t.uuid == "0") {
                    GAAnalytics.INSTANCE.logEvent("Dialog_switch_account_drop_down_other_account")
                    albeDorFragmentLoginActivity?.toLoginSelect()
                } else {
                    setCurrentUI(t)
                }
                popupWindow.dismiss()
            }
        })
        // A negative y offset of the 64dp dimension shifts the popup up from the bottom of the
        // current row, so it overlaps that row.
        popupWindow.showAsDropDown(
            loginFragmentHistoryBinding.albedorHistoryCurrent, 0,
            -resources.getDimension(R.dimen.albedor_dimen_64dp).toInt()
        )
    }
}
