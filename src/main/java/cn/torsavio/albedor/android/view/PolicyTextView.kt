/*
 * Turns a consent sentence into clickable text. setContent finds the localized terms-of-service
 * and privacy-policy phrases inside the given string and wraps each one it finds in a ClickSpan,
 * which opens that phrase's URL in AlbeDorWebActivity. When a remote config is loaded, it also
 * tints both phrases with the theme color. LinkMovementMethod is installed so the spans actually
 * receive taps.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.logging.mdebug

import com.torsavio.sdk.R

class PolicyTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setContent(allString: String) {
        try {
            val service = resources.getString(R.string.albedor_terms_service)
            val policy = resources.getString(R.string.albedor_privacy_policy)
            mdebug("$allString $service $policy")

            val spannableContent = SpannableString(allString)
            // Only the first occurrence is linked. For "Agree to Terms and Privacy" with service
            // "Terms", pos is 9 and the span covers 9 until 14. A missing phrase gives -1 and
            // stays plain text.
            var pos = allString.indexOf(service)
            mdebug("service ${spannableContent.length} $pos ${service.length}")

            if (pos > -1) {
                spannableContent.setSpan(ClickSpan(WebURLKit.termsServiceUrl),
                    pos, pos + service.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 设置部分文字颜色
                AlbeDorBridge.remoteConfig?.let {
                    // Color.parseColor throws on an unparsable theme string; the catch below then
                    // swallows it and the text is never assigned.
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(it.gameTheme.textButton.textColor.light))
                    spannableContent.setSpan(foregroundColorSpan, pos, pos + service.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            }
            pos = spannableContent.toString().indexOf(policy)
            mdebug("policy ${allString.length} $pos ${policy.length}")
            if (pos > -1) {
                spannableContent.setSpan(ClickSpan(WebURLKit.privacyPolicyUrl),
                    pos, pos + policy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                AlbeDorBridge.remoteConfig?.let {
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(it.gameTheme.textButton.textColor.light))
                    spannableContent.setSpan(foregroundColorSpan, pos, pos + policy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // The spans are attached before the text is assigned, and the movement method is what
            // lets taps on a ClickableSpan reach onClick.
            text = spannableContent
            movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ClickSpan : ClickableSpan {
        var url: String

        constructor(url: String) {
            this.url = url
        }

        /**
         * Opens the page over whichever activity is current; with no current activity the tap does
         * nothing.
         */
        override fun onClick(widget: View) {
            ActivityUtil.getCurrentActivity()?.let {
                AlbeDorWebActivity.startSelf(it, url)
            }
        }
    }
}
