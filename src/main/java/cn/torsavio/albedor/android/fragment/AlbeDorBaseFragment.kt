/*
 * Base screen for the login and bind flows. When a view is created it themes the whole view tree,
 * loads the remote-config login logo into logoImage if the layout has one, and wires the back and
 * close icons. Back, whether from the icon or the system back press, pops one fragment off the
 * parent back stack. When the stack holds exactly one entry, back instead rejects the host
 * activity's pending promise with a cancel message and finishes the activity. Close always does
 * that reject-and-finish. The root view consumes every touch.
 */
package cn.torsavio.albedor.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.view.IconFontTextView
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.PromiseInterface
import com.bumptech.glide.Glide
import com.torsavio.sdk.R

open class AlbeDorBaseFragment : Fragment(), View.OnTouchListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val logoImage: ImageView? = view.findViewById<ImageView>(R.id.logoImage)
        ThemeUtil.refreshAllView(view)

        // remoteConfig is checked here and read again inside the let, so the logo loads only if it
        // is still set at that point.
        if (logoImage != null && AlbeDorBridge.remoteConfig != null) {
            activity?.let { hostActivity ->
                AlbeDorBridge.remoteConfig?.let { config ->
                    Glide.with(hostActivity).load(config.loginPageLogo).into(logoImage)
                }
            }
        }

        view.setOnTouchListener(this)
        // The layout must contain albedor_back and albedor_close, or the calls below throw.
        val headView = view.findViewById<IconFontTextView>(R.id.albedor_back)
        // With one entry left, back() would finish the activity just as the close icon does, so
        // the back arrow is hidden.
        if (parentFragmentManager.backStackEntryCount == 1) {
            headView.visibility = View.GONE
        } else {
            headView.visibility = View.VISIBLE
        }
        headView.setOnClickListener {
            back()
        }
        val closeView = view.findViewById<IconFontTextView>(R.id.albedor_close)
        closeView.setOnClickListener {
            when (activity) {
                is AlbeDorFragmentLoginActivity -> {
                    // The reject happens only while the promise is still PENDING, so a promise
                    // that is already settled is not rejected again.
                    if (AlbeDorFragmentLoginActivity.isThingInitialized() && AlbeDorFragmentLoginActivity.activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        AlbeDorFragmentLoginActivity.activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                }
                is AlbeDorFragmentBindActivity -> {
                    if (AlbeDorFragmentBindActivity.isThingInitialized && AlbeDorFragmentBindActivity.activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        AlbeDorFragmentBindActivity.activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                }
            }
            // Runs whatever the host type or promise state, so close always ends the activity.
            activity?.finish()

        }
    }

    /**
     * Shared by the back icon and the system back callback, so both paths behave the same.
     */
    private fun back() {
        if (parentFragmentManager.backStackEntryCount == 1) {
            mdebug("AlbeDorBaseFragment -> activityPromise.reject -> User cancel")
            when (activity) {
                is AlbeDorFragmentLoginActivity -> {
                    if (AlbeDorFragmentLoginActivity.isThingInitialized() && AlbeDorFragmentLoginActivity.activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        AlbeDorFragmentLoginActivity.activityPromise?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                }
                is AlbeDorFragmentBindActivity -> {
                    if (AlbeDorFragmentBindActivity.isThingInitialized && AlbeDorFragmentBindActivity.activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        AlbeDorFragmentBindActivity.activityPromise
                            ?.reject(Throwable(getString(R.string.albedor_cancel)))
                    }
                }
            }
            activity?.let {
                it.finish()
            }
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from the start. Because it is registered with this fragment as lifecycle owner,
        // it only handles back presses while the fragment is started, and it is removed when the
        // fragment is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                back()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

    }

    /**
     * Returning true consumes every touch that reaches the root view, so the touch does not reach
     * views behind it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
