/*
 * Shows a reCAPTCHA challenge page in a WebView and reports the outcome through a Promise. A
 * caller uses startSelf, which stores a new pending Promise in the companion object and launches
 * the activity. The page calls challengeSuccess through the "Recaptcha" JavaScript bridge to
 * resolve that Promise with the token, and pressing back rejects it if it is still pending. The
 * Promise is shared static state, so each startSelf replaces the one an earlier launch was waiting
 * on.
 */
package com.welviza.albedor.android.activity.recaptcha

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.welviza.albedor.R
import com.welviza.albedor.android.activity.AlbeDorBaseActivity
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.KeyBoardListener
import com.welviza.albedor.databinding.AlbedorRecaptchaChallengeLayoutBinding
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

class RecaptchaChallengeActivity : AlbeDorBaseActivity() {
    companion object {
        /**
         * Kept outside any instance so the activity, which the system creates later, can settle
         * the Promise that startSelf returned to the caller.
         */
        private var activityPromise: Promise<String>? = null
        fun startSelf(activity: Context): Promise<String> {
            return Promise<String>().also {
                activityPromise = it
                activity.startActivity(Intent(activity, RecaptchaChallengeActivity::class.java))
            }
        }
    }

    private val webViewLayoutBinding by lazy { AlbedorRecaptchaChallengeLayoutBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(webViewLayoutBinding.root)
        KeyBoardListener().init(this)
        initializeToolBar(
            getString(R.string.albedor_verify_you_are_human),
            { onBackPressed() },
            AlbeDorBaseActivity.BackType.CLOSE
        )
        initWeb()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Only a pending Promise is rejected, so backing out after success does not override the
        // resolved token.
        if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
            activityPromise?.reject(RuntimeException("User cancelled"))
        }
        finish()
    }

    private fun initWeb() {
        val webSettings = webViewLayoutBinding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // The page receives the current orientation as a query flag, e.g. a portrait device loads
        // "<challengePage>?os=android&portrait_mode=yes".
        val portraitMode =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "yes" else "no"
        // When there is no remote config or reCAPTCHA config, nothing is loaded and the Promise
        // stays pending until back is pressed.
        AlbeDorBridge.getRemoteConfig()?.recaptchaConfig?.let {
            webViewLayoutBinding.webView.loadUrl("${it.challengePage}?os=android&portrait_mode=${portraitMode}")
        }
        webViewLayoutBinding.webView.addJavascriptInterface(WebAppInterface(this), "Recaptcha")
    }

    inner class WebAppInterface(private val context: Context) {

        /**
         * Page script calls this as Recaptcha.challengeSuccess(token); it resolves the shared
         * Promise with the token and closes the screen.
         */
        @JavascriptInterface
        fun challengeSuccess(token: String) {
            activityPromise?.resolve(token)
            finish()
        }
    }
}
