/*
 * Shows the quick-play login screen, which has one control per sign-in platform, and hides the
 * controls that PlatformFilter rejects. onCreate stores the host activity. onViewCreated logs an
 * analytics event, hides both header buttons unconditionally and then calls filter. Filter decides
 * each control's visibility by asking PlatformFilter.filter about its platform.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.PlatformFilter
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.databinding.AlbedorLoginFragmentQuickBinding

class AlbeDorLoginQuickFragment : AlbeDorBaseFragment() {
    /**
     * The binding is inflated once on first access and kept, so onCreateView always returns the
     * same root, and visibility changes made earlier stay in place.
     */
    private val loginFragmentQuickBinding by lazy {
        AlbedorLoginFragmentQuickBinding.inflate(layoutInflater)
    }

    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a AlbeDorFragmentLoginActivity, or this cast throws.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return loginFragmentQuickBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_quick_play")
        // Back and close are both removed, which leaves this screen with no header button.
        loginFragmentQuickBinding.albedorFragmentHead.albedorBack.visibility = View.GONE
        loginFragmentQuickBinding.albedorFragmentHead.albedorClose.visibility = View.GONE

        filter()
    }

    /**
     * Each check only ever sets GONE, which also removes the control's layout space. When
     * PlatformFilter.filter returns true, the control keeps the visibility it already has from the
     * layout or from an earlier call. Nothing here sets VISIBLE, so a control that was hidden once
     * stays hidden on later calls.
     */
    private fun filter() {
        if (!PlatformFilter.filter(RevealedPlatform.PHONE)) {
            loginFragmentQuickBinding.albedorRegistWithPhone.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.EMAIL)) {
            loginFragmentQuickBinding.albedorLoginWithEmail.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.GOOGLE)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorGoogle.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.FACEBOOK)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorFacebook.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.VK)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorVk.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.LINE)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorLine.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.TWITTER)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorTwitter.visibility = View.GONE
        }
        // WECHAT governs the control bound as Wx, and TENCENT governs the one bound as Qq.
        if (!PlatformFilter.filter(RevealedPlatform.WECHAT)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorWx.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.TENCENT)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorQq.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.TWITTER)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorTwitter.visibility = View.GONE
        }
        if (!PlatformFilter.filter(RevealedPlatform.QOOAPP)) {
            loginFragmentQuickBinding.albedorLoginStyleSelectorQooapp.visibility = View.GONE
        }
    }
}
