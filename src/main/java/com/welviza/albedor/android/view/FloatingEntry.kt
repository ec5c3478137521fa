/*
 * Builds a floating action menu over an activity's content once, then only toggles whether it is
 * visible. The first show inflates the layout and attaches it full size. It then wires each
 * button's click handler and registers with FloatingEntryView only the buttons the remote config
 * enables, in this order: player center, forum, share, customer service. The cached view and its
 * handlers stay bound to the activity they were built for; showing on another activity rebuilds them.
 */
package com.welviza.albedor.android.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import java.lang.ref.WeakReference

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.welviza.albedor.R
import com.welviza.albedor.WebURLKit
import com.welviza.albedor.android.FutureFusionAlbeDor
import com.welviza.albedor.android.activity.AlbeDorPayHistoryActivity
import com.welviza.albedor.android.activity.AlbeDorWebActivity
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.LanguageUtil
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.entities.ShareContent
import com.welviza.albedor.entities.SocialPlatform
import com.welviza.albedor.tracking.GAAnalytics

object FloatingEntry {

    /**
     * A non-null value means setup has already run for the owning activity, so show skips straight
     * to making the menu visible.
     */
    var view: View? = null
    private var owner: WeakReference<Activity>? = null
    fun show(activity: Activity) {
        if (view == null || owner?.get() !== activity) {
            view?.let { (it.parent as? ViewGroup)?.removeView(it) }
            owner = WeakReference(activity)
            view = LayoutInflater.from(activity).inflate(R.layout.albedor_floatingentry, null)
            // Inflated with no parent, then placed on top of the activity's existing content so
            // that it fills the window.
            activity.window.addContentView(
                view, WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
            )
            val floatingEntryView = view?.findViewById<FloatingEntryView>(R.id.floatingEntryView)
            val floatingActionLayout1 =
                view?.findViewById<ConstraintLayout>(R.id.floatingActionLayout1)
            floatingActionLayout1?.findViewById<AppCompatImageButton>(R.id.floatingActionButton1)
                ?.setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("FAB_user_center")
                    FutureFusionAlbeDor.showPlayerCenter(activity)
                }
            // The player center button is always registered. The !! throws if the layout has no
            // floatingActionLayout1.
            floatingEntryView?.addButton(floatingActionLayout1!!)
            val floatingActionLayout2 =
                view?.findViewById<ConstraintLayout>(R.id.floatingActionLayout2)
            floatingActionLayout2?.findViewById<AppCompatImageButton>(R.id.floatingActionButton2)
                ?.setOnClickListener {
                    val payHistoryIntent = Intent(activity, AlbeDorPayHistoryActivity::class.java)
                    activity.startActivity(payHistoryIntent)
                }
            val floatingActionLayout3 =
                view?.findViewById<ConstraintLayout>(R.id.floatingActionLayout3)
            // ElmeTia takes precedence over the plug forum. If neither flag is true, or the remote
            // config is null, the forum button gets no listener and is not registered.
            if (AlbeDorBridge.remoteConfig?.elmetiaAllowed == true) {
                floatingActionLayout3?.findViewById<AppCompatImageButton>(R.id.floatingActionButton3)
                    ?.setOnClickListener {
                        GAAnalytics.INSTANCE.logEvent("FAB_forum")
                        // Opening the forum requires a current game role. Without one, a localized
                        // not-logged-in toast is shown using the current activity, or nothing
                        // happens if there is no current activity.
                        if (AlbeDorBridge.currentGameRole != null) {
                            FutureFusionAlbeDor.elmeTia.show()
                        } else {
                            (ActivityUtil.currentActivity)?.let { ova ->
                                ToastUtil.showL(
                                    LanguageUtil.attachBaseContext(
                                        ova.baseContext
                                    ).getString(R.string.albedor_bbs_not_login_game)
                                )
                            }
                        }
                    }
                floatingEntryView?.addButton(floatingActionLayout3!!)
            } else if (AlbeDorBridge.remoteConfig?.plugAllowed == true) {
                floatingActionLayout3?.findViewById<AppCompatImageButton>(R.id.floatingActionButton3)
                    ?.setOnClickListener {
                        GAAnalytics.INSTANCE.logEvent("FAB_forum")
                       if (AlbeDorBridge.currentGameRole != null) {
                            FutureFusionAlbeDor.plug.show(true)
                        } else {
                            (ActivityUtil.currentActivity)?.let { ova ->
                                ToastUtil.showL(
                                    LanguageUtil.attachBaseContext(
                                        ova.baseContext
                                    ).getString(R.string.albedor_bbs_not_login_game)
                                )
                            }
                        }
                    }
                floatingEntryView?.addButton(floatingActionLayout3!!)
            }
            val floatingActionLayout4 =
                view?.findViewById<ConstraintLayout>(R.id.floatingActionLayout4)

            floatingActionLayout4?.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                ?.setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("FAB_share")
                    // The list is built at click time from the current remote config, in the order
                    // Twitter, Facebook, VK. With no config it stays empty and share is called
                    // with no platforms.
                    var list: Array<ShareContent> = arrayOf()
                    AlbeDorBridge.remoteConfig?.apply {
                        if (isShareToTwitter) {
                            val shareContent = ShareContent(SocialPlatform.TWITTER)
                            shareContent.setUrl(shareUrlForTwitter)
                            list = list.plus(shareContent)
                        }
                        if (isShareToFacebook) {
                            val shareContent = ShareContent(SocialPlatform.FACEBOOK)
                            shareContent.setUrl(shareUrlForFacebook)
                            list = list.plus(shareContent)
                        }
                        if (isShareToVK) {
                            val shareContent = ShareContent(SocialPlatform.VK)
                            shareContent.setUrl(shareUrlForVK)
                            list = list.plus(shareContent)
                        }
                    }
                    val promise =
                        FutureFusionAlbeDor.share(
                            activity,
                            *list
                        )
                    // Success shows a toast; failure is only printed to standard output.
                    promise.then {
                        ToastUtil.showL(R.string.albedor_share_success)
                    }
                    promise.otherwise {
                        val message = "ShareShareShareShare $it fail"
                        println(message)
                    }

                }
            // When shareButtonAllowed is false, the button is registered only if some platform is
            // enabled, and its icon becomes the first enabled platform's icon. Example: with
            // Twitter off and Facebook and VK on, the button shows the Facebook icon, but a click
            // still shares to both Facebook and VK.
            AlbeDorBridge.remoteConfig?.apply {
                if (shareButtonAllowed) {
                    floatingEntryView?.addButton(floatingActionLayout4!!)
                }else{
                    if (isShareToTwitter){
                        floatingEntryView?.addButton(floatingActionLayout4!!)
                        floatingActionLayout4?.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            ?.setImageResource(R.drawable.albedor_menu_ico_share_twitter)
                    }else if (isShareToFacebook){
                        floatingEntryView?.addButton(floatingActionLayout4!!)
                        floatingActionLayout4?.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            ?.setImageResource(R.drawable.albedor_menu_ico_share_facebook)
                    } else if(isShareToVK){
                        floatingEntryView?.addButton(floatingActionLayout4!!)
                        floatingActionLayout4?.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            ?.setImageResource(R.drawable.albedor_menu_ico_share_vk)
                    }
                }
            }
            val floatingActionLayout5 =
                view?.findViewById<ConstraintLayout>(R.id.floatingActionLayout5)
            floatingActionLayout5?.findViewById<AppCompatImageButton>(R.id.floatingActionButton5)
                ?.setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("FAB_customer")
                    // Tapping hides the unread badge before opening the customer service page in
                    // the web activity.
                    floatingActionLayout5?.findViewById<TextView>(R.id.floatingActionButton5_flag)
                        ?.visibility = View.GONE
                    AlbeDorWebActivity.startSelf(
                        activity,
                        WebURLKit.customerServiceUrl
                    )
                }
            AlbeDorBridge.remoteConfig?.apply {
                if (supportAllowed) {
                    // Refresh the unread tips badge every time the menu opens
                    floatingEntryView?.registerOpenCallback {
                        val view =
                            floatingActionLayout5?.findViewById<TextView>(R.id.floatingActionButton5_flag)
                        // The elvis operator binds tighter than the comparison, so a null core or
                        // count counts as 0 and hides the badge. Example: tipsNumber 3 makes the
                        // badge visible with the text "3".
                        if (AlbeDorBridge.albeDorCore?.tipsNumber ?: 0 > 0) {
                            view?.visibility = View.VISIBLE
                            view?.text = AlbeDorBridge.albeDorCore?.tipsNumber.toString()
                        } else {
                            view?.visibility = View.GONE
                            view?.text = ""
                        }
                    }
                    // The badge is also set once now, so it is already correct before the menu
                    // first opens. Unlike the callback, this path leaves the old text in place
                    // when it hides the badge.
                    val view = floatingActionLayout5?.findViewById<TextView>(R.id.floatingActionButton5_flag)
                    if (AlbeDorBridge.albeDorCore?.tipsNumber ?: 0 > 0) {
                        view?.visibility = View.VISIBLE
                        view?.text = AlbeDorBridge.albeDorCore?.tipsNumber.toString()
                    } else {
                        view?.visibility = View.GONE
                    }
                    // The customer button is registered only when supportAllowed is true. With a
                    // null remote config it is neither registered nor given its badge.
                    floatingEntryView?.addButton(floatingActionLayout5!!)
                }
            }

            // This is called only after every button has been registered. The !! throws if the
            // layout has no albedor_menu_bg image.
            floatingEntryView?.setBackgroundView(view?.findViewById<AppCompatImageView>(R.id.albedor_menu_bg)!!)
        }
        // This runs on every call, including the first, so a menu hidden by hide reappears without
        // being rebuilt.
        view?.visibility = View.VISIBLE
    }

    fun hide() {
        // The view stays attached and cached, so the next show only flips visibility and does not
        // inflate the layout again.
        view?.visibility = View.INVISIBLE
    }
}
