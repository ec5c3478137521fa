/*
 * Shows a small popup menu after a screenshot, offering to share the image or to send feedback
 * with it. The companion object is the screenshot listener: it inflates the menu layout, hands the
 * menu the image path and a feedback callback, and shows it at the end edge of the current
 * activity. The menu's items are fixed at construction from the remote config, and a click either
 * runs share or calls the callback.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow

import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.adapter.ScreenShotMenuItemAdapter
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.DisplayUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.ScreenShotListenManager
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.ScreenShotMenuItem
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.utils.Rejectable
import cn.torsavio.albedor.utils.PromiseInterface

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorScreenShotMenuBinding

class ScreenShotMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set by onShot after construction; a feedback click before that does nothing.
     */
    private var feedBackFun: (() -> Unit)? = null
    private var menu = mutableListOf<ScreenShotMenuItem>()
    /**
     * Read when share runs, not in init, so setting it after inflation still reaches the shared
     * content.
     */
    private var imageFilePath = ""
    private var adapter: ScreenShotMenuItemAdapter? = null

    /**
     * Listens for screenshots: the menu pops up over the current activity with the screenshot to
     * share; feedback opens the customer service page, which gets the screenshot as its album image.
     */
    companion object : ScreenShotListenManager.OnScreenShotListener {
        override fun onShot(imagePath: String?) {
            val activity = ActivityUtil.getCurrentActivity() ?: return
            val binding = AlbedorScreenShotMenuBinding.inflate(LayoutInflater.from(activity))
            // The last argument makes the popup focusable, so it takes input focus from the
            // activity.
            val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            binding.albedorScreenMenu.setImageFilePath(imagePath ?: "")
            binding.albedorScreenMenu.setFeedBackClick {
                popup.dismiss()
                // The screenshot path is passed as extparameter so the customer service page gets
                // the image; an absent path becomes an empty string.
                AlbeDorWebActivity.startSelf(activity, WebURLKit.customerServiceUrl, extparameter = imagePath ?: "")
            }
            popup.showAtLocation(activity.window.decorView, Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
        }
    }

    fun setFeedBackClick(f: () -> Unit) {
        feedBackFun = f
    }

    fun setImageFilePath(imagePath: String) {
        imageFilePath = imagePath
    }

    init {
        // Labels are read through a context built by LanguageUtil from the current activity's base
        // context; with no current activity they fall back to empty strings.
        val languageContext = ActivityUtil.getCurrentActivity()?.let { LanguageUtil.attachBaseContext(it.baseContext) }
        // 没有远程配置时不创建菜单
        if (AlbeDorBridge.remoteConfig != null) {
            // 分享按钮 只有配置分享才会有
            if (AlbeDorBridge.remoteConfig?.isShareToFacebook == true) {
                // The logo field doubles as the item's key: the click listener below matches on
                // "share" and "feedback".
                menu.add(ScreenShotMenuItem("share", languageContext?.getString(R.string.albedor_screenhots_share) ?: ""))
            }
            // 反馈按钮 只有有客服才会有
            if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                menu.add(ScreenShotMenuItem("feedback", languageContext?.getString(R.string.albedor_screenhots_feedback) ?: ""))
            }
            // When both flags are false the adapter gets an empty list; without a remote config
            // none of this runs and the view has no children.
            adapter = ScreenShotMenuItemAdapter(context, menu)

            adapter?.setOnItemClickListener(object : OnItemClickListener<ScreenShotMenuItem> {
                override fun onItemClick(v: View?, t: ScreenShotMenuItem) {
                    if (t.logo == "share") {
                        share()
                    } else if (t.logo == "feedback") {
                        feedBackFun?.invoke()
                    }
                }
            })

            val listView = ListView(getContext())

            listView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val colorDrawable = ColorDrawable()
            colorDrawable.color = Color.WHITE
            listView.divider = colorDrawable
            // Rows are separated by a white divider one density-independent pixel high, converted
            // to pixels with the screen density.
            listView.dividerHeight = DisplayUtil.dip2px(1f, context.resources.displayMetrics.density)

            listView.adapter = adapter
            addView(listView)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Sends the same screenshot to VK, Facebook, Twitter and Instagram in one MarsAlbeDor.share
     * call and reports the outcome with a toast: success in then, failure in otherwise. With no
     * current activity only an error is logged.
     */
    fun share() {
        val contents = arrayOf(
            ShareContent(SocialPlatform.VK).apply { this.imagePath = imageFilePath },
            ShareContent(SocialPlatform.FACEBOOK).apply { this.imagePath = imageFilePath },
            ShareContent(SocialPlatform.TWITTER).apply { this.imagePath = imageFilePath },
            ShareContent(SocialPlatform.INSTAGRAM).apply { this.imagePath = imageFilePath }
        )

        ActivityUtil.getCurrentActivity()?.let {
            val pi = MarsAlbeDor.share(it, contents)
            pi.then { _: Rejectable, _: Unit ->
                run {
                    ToastUtil.showL(R.string.albedor_share_success)
                }
            }
            pi.otherwise { _: PromiseInterface<Unit>, _: Throwable ->
                ToastUtil.showL(R.string.albedor_share_failure)
            }
        } ?: merror("current activity is null")
    }
}
