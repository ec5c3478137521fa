/*
 * Puts a full-screen floating menu overlay into the current activity's window and links each of
 * its action buttons to an SDK action. show() inflates the layout once per activity window, sets
 * click listeners, and hands FloatingEntryView the button layouts in the order user center, forum,
 * share and customer service; the last three are added only when the remote config allows them.
 * Later show() and hide() calls on the same activity only change the visibility of that same view.
 * The remote config decides which buttons are added when the menu is built, while the forum and
 * share handlers read login state and config again on each click.
 */
package cn.torsavio.albedor.android.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.activity.AlbeDorPayHistoryActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R

/**
 * Single shared overlay holding the floating menu; it is built on the first show() for an
 * activity and afterwards only toggled between visible and invisible.
 */
internal object FloatingEntry {

    /**
     * Holds the one attached overlay and, through its root view, the window it lives in; it is
     * null until the first show().
     */
    var view: View? = null

    fun show(activity: Activity) {
        // The view is built when none exists or when it belongs to another activity's window; an
        // overlay from another activity is removed from that window first.
        val old = view
        // Once added with addContentView, the overlay's rootView is that activity's decorView, so
        // a mismatch means show() is now being called for another activity.
        if (old == null || old.rootView != activity.window.decorView) {
            (old?.parent as? ViewGroup)?.removeView(old)
            val inflater = LayoutInflater.from(activity)
            // Inflated with a null parent because addContentView attaches it just below; the
            // MATCH_PARENT params make it cover the whole content area.
            val view = inflater.inflate(R.layout.albedor_floatingentry, null)
            // Stored before the buttons are set up, so a later show() for the same activity skips
            // this whole block.
            FloatingEntry.view = view
            activity.window.addContentView(view, WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
            val floatingView = view.findViewById<FloatingEntryView>(R.id.floatingEntryView)
            val layout1 = view.findViewById<ConstraintLayout>(R.id.floatingActionLayout1)
            // Every listener here captures this activity and stays bound to it until a show() from
            // another activity rebuilds the overlay.
            layout1.findViewById<AppCompatImageButton>(R.id.floatingActionButton1).setOnClickListener {
                GAAnalytics.INSTANCE.logEvent("FAB_user_center")
                MarsAlbeDor.showPlayerCenter(activity)
            }
            floatingView.addButton(layout1)

            val layout2 = view.findViewById<ConstraintLayout>(R.id.floatingActionLayout2)
            // Only a listener is set on layout2; it is not passed to floatingView.addButton in
            // this method.
            layout2.findViewById<AppCompatImageButton>(R.id.floatingActionButton2).setOnClickListener {
                activity.startActivity(Intent(activity, AlbeDorPayHistoryActivity::class.java))
            }
            val layout3 = view.findViewById<ConstraintLayout>(R.id.floatingActionLayout3)
            // The elmetia flag wins over plug; when neither is true, layout3 is never added and no
            // listener is set.
            if (AlbeDorBridge.remoteConfig?.elmetiaAllowed == true) {
                layout3.findViewById<AppCompatImageButton>(R.id.floatingActionButton3).setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("FAB_forum")
                    // Login is checked at click time, not at build time; without a game role only
                    // a toast is shown, and none appears if ActivityUtil.currentActivity is null.
                    if (AlbeDorBridge.currentGameRole != null) {
                        MarsAlbeDor.elmeTia.show()
                    } else {
                        ActivityUtil.currentActivity?.apply {
                            ToastUtil.showL(LanguageUtil.attachBaseContext(this.baseContext).getString(R.string.albedor_bbs_not_login_game))
                        }
                    }
                }
                floatingView.addButton(layout3)
            } else if (AlbeDorBridge.remoteConfig?.plugAllowed == true){
                layout3.findViewById<AppCompatImageButton>(R.id.floatingActionButton3).setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("FAB_forum")
                    if (AlbeDorBridge.currentGameRole != null) {
                        MarsAlbeDor.plug.show(true)
                    } else {
                        ActivityUtil.currentActivity?.apply {
                            ToastUtil.showL(LanguageUtil.attachBaseContext(this.baseContext).getString(R.string.albedor_bbs_not_login_game))
                        }
                    }
                }
                floatingView.addButton(layout3)
            }

            val layout4 = view.findViewById<ConstraintLayout>(R.id.floatingActionLayout4)
            layout4.findViewById<AppCompatImageButton>(R.id.floatingActionButton4).setOnClickListener {
                GAAnalytics.INSTANCE.logEvent("FAB_share")

                // Grows by one entry for each enabled platform, in the fixed order Twitter,
                // Facebook, VK; with a null remote config it stays empty and share is still called
                // with an empty array.
                var shareContent = arrayOf<ShareContent>()
                AlbeDorBridge.remoteConfig?.apply {
                    if (isShareToTwitter) {
                        val share = ShareContent(SocialPlatform.TWITTER).apply {
                            url = shareUrlForTwitter
                        }
                        shareContent += share
                    }
                    if (isShareToFacebook) {
                        val share = ShareContent(SocialPlatform.FACEBOOK).apply {
                            url = shareUrlForFacebook
                        }
                        shareContent += share
                    }
                    if (isShareToVK) {
                        val share = ShareContent(SocialPlatform.VK).apply {
                            url = shareUrlForVK
                        }
                        shareContent += share
                    }
                }
                // then and otherwise are registered separately on the same promise; success shows
                // a toast, while failure only prints to standard output.
                val promise = MarsAlbeDor.share(activity, shareContent)
                promise.then {
                    ToastUtil.showL(R.string.albedor_share_success)
                }
                promise.otherwise {
                    println("ShareShareShareShare $it fail")
                }
            }

            // With shareButtonAllowed the layout's default icon is kept; otherwise the first
            // enabled platform (Twitter, then Facebook, then VK) sets its own icon. With none of
            // these flags, or a null config, layout4 is not added, though its listener stays set.
            AlbeDorBridge.remoteConfig?.apply {
                if (shareButtonAllowed) {
                    floatingView.addButton(layout4)
                } else if (isShareToTwitter) {
                    floatingView.addButton(layout4)
                    layout4.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            .setImageResource(R.drawable.albedor_menu_ico_share_twitter)
                } else if (isShareToFacebook) {
                    floatingView.addButton(layout4)
                    layout4.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            .setImageResource(R.drawable.albedor_menu_ico_share_facebook)
                } else if (isShareToVK) {
                    floatingView.addButton(layout4)
                    layout4.findViewById<AppCompatImageButton>(R.id.floatingActionButton4)
                            .setImageResource(R.drawable.albedor_menu_ico_share_vk)
                }
            }

            val layout5 = view.findViewById<ConstraintLayout>(R.id.floatingActionLayout5)
            layout5.findViewById<AppCompatImageButton>(R.id.floatingActionButton5).setOnClickListener {
                GAAnalytics.INSTANCE.logEvent("FAB_customer")
                // Tapping hides the unread badge at once; the open callback can show it again on
                // the next menu open if tipsNumber is still above zero.
                layout5.findViewById<TextView>(R.id.floatingActionButton5_flag).visibility = View.GONE
                AlbeDorWebActivity.startSelf(activity, WebURLKit.customerServiceUrl)
            }
            if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                // Runs on each menu open so the unread badge follows the latest tipsNumber; a null
                // baseAlbeDor counts as zero and hides the badge.
                floatingView.registerOpenCallback {
                    val tipsView = layout5.findViewById<TextView>(R.id.floatingActionButton5_flag)
                    // The elvis binds tighter than the comparison, so this reads (tipsNumber ?: 0)
                    // > 0; for example, a tipsNumber of 3 shows a badge reading "3".
                    if (AlbeDorBridge.baseAlbeDor?.tipsNumber ?: 0 > 0) {
                        tipsView.visibility = View.VISIBLE
                        tipsView.text = AlbeDorBridge.baseAlbeDor?.tipsNumber.toString()
                    } else {
                        tipsView.visibility = View.GONE
                        tipsView.text = ""
                    }
                }
                // Sets the badge once at build time so it is right before the first open; unlike
                // the callback, this branch leaves the old text in place when hiding.
                val tipsView = layout5.findViewById<TextView>(R.id.floatingActionButton5_flag)
                if (AlbeDorBridge.baseAlbeDor?.tipsNumber ?: 0 > 0) {
                    tipsView.visibility = View.VISIBLE
                    tipsView.text = AlbeDorBridge.baseAlbeDor?.tipsNumber.toString()
                } else {
                    tipsView.visibility = View.GONE
                }
                floatingView.addButton(layout5)
            }
            floatingView.setBackgroundView(view.findViewById<AppCompatImageView>(R.id.albedor_menu_bg))
        }
        // Runs on both the build path and the reuse path; a reused overlay keeps the buttons and
        // listeners from its first build, so later config changes show up only after another
        // activity forces a rebuild.
        view?.visibility = View.VISIBLE
    }

    fun hide() {
        // INVISIBLE keeps the overlay attached and laid out, so the next show() for the same
        // activity only has to make it visible again.
        view?.visibility = View.INVISIBLE
    }
}
