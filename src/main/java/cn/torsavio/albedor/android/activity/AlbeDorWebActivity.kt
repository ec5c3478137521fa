/*
 * Shows a web page in a bridge-enabled WebView and lets that page call native handlers for player,
 * role, client and image data. The companion's startSelf stores a shared Promise and starts the
 * activity with the URL and flags as extras; backing out or the page's closeWebView call resolves
 * that Promise, so the caller learns when the screen is gone. onCreate picks the toolbar from the
 * URL and, for the customer service page, redirects screenshot events into the page. File pickers
 * opened by the page go through two result launchers, which keep the page's pending callback in a
 * field until the picked result comes back.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.KeyBoardListener
import cn.torsavio.albedor.android.utils.ScreenShotListenManager
import cn.torsavio.albedor.android.view.ScreenShotMenuView
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorWebviewLayoutBinding
import java.io.File
import java.io.FileInputStream
import kotlin.system.exitProcess

/**
 * The activity to show js function
 *
 */
internal class AlbeDorWebActivity : AlbeDorBaseActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate; later webView
     * references reuse that same binding.
     */
    private val webViewLayoutBinding: AlbedorWebviewLayoutBinding by lazy {
        AlbedorWebviewLayoutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(webViewLayoutBinding.root)
        KeyBoardListener().init(this)

        val url = intent.getStringExtra(URL)
        // Titles are chosen by exact string equality with the known URLs; any other URL shows the
        // toolbar only when IS_SHOW_HEAD is true, and then with an empty title.
        if(url == WebURLKit.termsServiceUrl){
            val title = getString(R.string.albedor_terms_service)
            initializeToolBar(title, { onBackPressed() })
        }else if(url == WebURLKit.privacyPolicyUrl) {
            val title = getString(R.string.albedor_privacy_policy)
            initializeToolBar(title, { onBackPressed() })
        }else{
            val v = findViewById<View>(R.id.albedor_common_action_toolbar)
            if(intent.getBooleanExtra(IS_SHOW_HEAD,false)){
                v.visibility = View.VISIBLE
                initializeToolBar("", { onBackPressed() })
            }else{
                v.visibility = View.GONE
            }

        }
        val currentUrl = intent.getStringExtra(URL)
        // Exact equality here, so only the bare account or customer service URL logs its open
        // event and creates the screenshot manager.
        if (currentUrl == WebURLKit.accountInfoUrl) {
            GAAnalytics.INSTANCE.logEvent("user_center_accountinfo_open")
        } else if (currentUrl == WebURLKit.customerServiceUrl) {
            //监听截屏
            ScreenShotListenManager.newInstance(this)
            GAAnalytics.INSTANCE.logEvent("user_center_support_open")
        }
        // This check uses contains rather than equality, so the customer service URL with extra
        // query text, e.g. customerServiceUrl plus "?lang=en", still installs the screenshot
        // listener even though the branch above skipped it.
        if (AlbeDorBridge.isInitializedScreenShot) {
            val urlStr = intent.getStringExtra(URL)
            if (urlStr != null && urlStr.contains(WebURLKit.customerServiceUrl)) {
                AlbeDorBridge.screenShotListenManager?.setListener(object : ScreenShotListenManager.OnScreenShotListener {
                    override fun onShot(imagePath: String?) {
                        mdebug("webview onShot $imagePath")
                        imagePath?.let { path ->
                            val file = File(path)
                            if (file.exists()) {
                                try {
                                    val inputFile = FileInputStream(file)
                                    // The whole screenshot is loaded into one buffer sized from
                                    // the file length, then encoded with NO_WRAP so the base64
                                    // text has no line breaks inside the JavaScript string.
                                    val buffer = ByteArray(file.length().toInt())
                                    inputFile.read(buffer)
                                    inputFile.close()

                                    // Calls the page's global setAlbumImage with a JPEG data URL;
                                    // base64 output contains no quote characters, so the
                                    // double-quoted literal stays intact.
                                    webViewLayoutBinding.webView.loadUrl("javascript:setAlbumImage(\"data:image/jpeg;base64,${Base64.encodeToString(buffer, Base64.NO_WRAP)}\")")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else mdebug("setAlbumImage file not exexistsit")
                        }
                    }
                })
            }
        }
        initWeb()
    }

    /**
     * The Promise is resolved only while still PENDING, so it settles once even if closeWebView
     * already resolved it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isThingInitialized) {
            activityPromise?.run {
                if (state == PromiseInterface.PromiseState.PENDING) {
                    this.resolve(Unit)
                }
            }
        }
        finish()
    }

    /**
     * Runs every time the screen leaves the foreground, not only on close, and does nothing when
     * baseAlbeDor is null.
     */
    override fun onStop() {
        super.onStop()
        AlbeDorBridge.baseAlbeDor?.run {
            fetchNews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same condition as onCreate, so ScreenShotMenuView is put back only when this
        // screen replaced the listener.
        if (AlbeDorBridge.isInitializedScreenShot && intent.getStringExtra(URL)?.contains(WebURLKit.customerServiceUrl) == true) {
            AlbeDorBridge.screenShotListenManager?.setListener(ScreenShotMenuView)
        }
    }

    /**
     * Result path for the single-Uri chooser. Nothing runs without a pending callback; a cancel or
     * missing data yields null, otherwise the content Uri is turned into a file path through the
     * MediaStore DATA column and handed back as a Uri.
     */
    private val fileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (mUploadMessage == null) return@registerForActivityResult
        val data = result.data
        val select = if (result.resultCode == Activity.RESULT_OK) data?.data else null
        if (select == null) {
            mUploadMessage?.onReceiveValue(null)
        } else {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(select, proj, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(proj[0])
                // getColumnIndex gives -1 when the column is absent, which leads to a null path
                // and a null result for the page.
                val imagePath = if (columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor.close()
                mUploadMessage?.onReceiveValue(imagePath?.let { Uri.parse(it) })
            } else {
                mUploadMessage?.onReceiveValue(null)
            }
        }
        // Cleared after every result so the next chooser request starts with a fresh callback.
        mUploadMessage = null
    }

    /**
     * Result path for the array-based chooser: on success the page gets a one-element array built
     * from dataString, on cancel or no data it gets null.
     */
    private val fileLauncherForAndroid5 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (mUploadMessageForAndroid5 == null) return@registerForActivityResult
        val data = result.data
        val select = if (result.resultCode == Activity.RESULT_OK) data?.dataString else null
        val results = select?.let {
            arrayOf(Uri.parse(it))
        }
        mUploadMessageForAndroid5?.onReceiveValue(results)
        // The callback is dropped after one answer so it is never called twice for the same
        // chooser.
        mUploadMessageForAndroid5 = null
    }

    /**
     * The player's token and details go only to a page of the sites this screen loads itself (the
     * page it was opened with and the repay page), not to a site that the page navigated to.
     */
    private fun isOwnSite(pageUrl: String?) = Uri.parse(pageUrl.orEmpty()).host.let { host ->
        host != null && host in listOf(intent.getStringExtra(URL), WebURLKit.repaymentUrl).map { Uri.parse(it.orEmpty()).host }
    }

    /**
     * JavaScript and script-opened windows are enabled, then the bridge client and chrome client
     * are set before the start URL loads, so bridge messages and file chooser requests from the
     * first page are handled.
     */
    private fun initWeb() {
        webViewLayoutBinding.webView.run {
            settings.run {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            setDefaultHandler(DefaultHandler())
            webViewClient = WebViewClient(webViewLayoutBinding.webView)
            webChromeClient = ChromeClient()
            mdebug("AlbeDorWebActivity ${intent.getStringExtra(URL)}")
            // Stored in the companion, so it holds the start URL of the most recently created
            // instance of this screen.
            currentURL = intent.getStringExtra(URL).toString()
            loadUrl(intent.getStringExtra(URL).toString())

            // Inside webView.run, url is the WebView's current page, so the token is sent only
            // while that page's host matches the start URL or the repay page; otherwise, or with
            // no player, the page gets an empty string.
            registerHandler("getPlayerToken") { data, function ->
                mdebug("AlbeDorWebActivity getPlayerToken $data")
                val player = AlbeDorBridge.baseAlbeDor?.currentPlayer?.takeIf { isOwnSite(url) }
                player?.run {
                    function.onCallBack(playerToken)
                } ?: run {
                    function.onCallBack("")
                }
            }

            // With IS_EXIT set, the SDK activities are closed and the process ends, so the Promise
            // and finish steps below are reached only without that flag.
            registerHandler("closeWebView") { data, _ ->
                mdebug("AlbeDorWebActivity closeWebView $data")
                if (intent.getBooleanExtra(IS_EXIT, false)) {
                    AlbeDorBridge.exitSdkActivity()
                    exitProcess(0)
                }
                if (isThingInitialized) {
                    activityPromise?.run {
                        if (state == PromiseInterface.PromiseState.PENDING) {
                            this.resolve(Unit)
                        }
                    }
                }
                finish()
            }

            registerHandler("getClientInfo") { _, function ->
                val clientInfo = AlbeDorBridge.baseAlbeDor?.clientInfo
                // Passes whatever serialized gives, or null when no baseAlbeDor or client info
                // exists.
                function.onCallBack(clientInfo?.serialized)
            }

            registerHandler("showRepayPage") { data, function ->
                mdebug("AlbeDorWebActivity showRepayPage ${WebURLKit.repaymentUrl}")
                // Loads the repay page in this same WebView; its host is on the isOwnSite list, so
                // the player handlers keep answering there.
                loadUrl(WebURLKit.repaymentUrl)
            }

            registerHandler("getAgreement") { data, function ->
                mdebug("AlbeDorWebActivity getAgreement ${WebURLKit.dynamicTerms}")
                function.onCallBack(WebURLKit.dynamicTerms)
            }

            // Unlike the player handlers, the role is sent without checking which site the current
            // page is on.
            registerHandler("getGameRole") { data, function ->
                mdebug("AlbeDorWebActivity getGameRole $data")
                val role = AlbeDorBridge.baseAlbeDor?.currentGameRole
                role?.run {
                    function.onCallBack(serialized)
                } ?: run {
                    function.onCallBack("")
                }
            }
            registerHandler("getPlayerInfo") { data, function ->
                mdebug("AlbeDorWebActivity getPlayerInfo $data")
                val player = AlbeDorBridge.baseAlbeDor?.currentPlayer?.takeIf { isOwnSite(url) }
                player?.run {
                    function.onCallBack(serialized)
                } ?: run {
                    function.onCallBack("")
                }
            }

            // Returns the file named by EXT_PARAMETER as a JPEG data URL, but only while a player
            // exists; a missing player, empty path, absent file or read error each give an empty
            // string.
            registerHandler("getAlbumImage") { data, function ->
                val extPath = intent.getStringExtra(EXT_PARAMETER)
                mdebug("AlbeDorWebActivity getAlbumImage $data $extPath")

                val player = AlbeDorBridge.baseAlbeDor?.currentPlayer
                if (player != null) {
                    if (extPath.isNullOrEmpty()) {
                        function.onCallBack("")
                    } else {
                        val file = File(extPath)
                        if (file.exists()) {
                            try {
                                val inputFile = FileInputStream(file)
                                val buffer = ByteArray(file.length().toInt())
                                inputFile.read(buffer)
                                inputFile.close()
                                function.onCallBack("data:image/jpeg;base64,${Base64.encodeToString(buffer, Base64.NO_WRAP)}")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                function.onCallBack("")
                            }
                        } else {
                            function.onCallBack("")
                        }
                    }
                } else {
                    function.onCallBack("")
                }
            }
        }
    }

    /**
     * Pending page callbacks, set just before a chooser launches and cleared by the matching
     * result launcher.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null

    private fun openFileChooserImpl(uploadFile: ValueCallback<Uri>) {
        mUploadMessage = uploadFile
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        fileLauncher.launch(intent)
    }

    private fun openFileChooserImplForAndroid5(uploadFile: ValueCallback<Array<Uri>>) {
        mUploadMessageForAndroid5 = uploadFile
        val contentSelectionIntent = Intent(Intent.ACTION_CHOOSER)
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, i)
        fileLauncherForAndroid5.launch(contentSelectionIntent)
    }

    /**
     * 上传文件
     *
     */
    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mdebug("ChromeClient -> onProgressChanged")
        }

        /**
         * These overloads ignore acceptType and capture; every request opens the same image-only
         * picker.
         */
        fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String) {
            openFileChooserImpl(uploadFile)
        }

        fun openFileChooser(uploadFile: ValueCallback<Uri>) {
            openFileChooserImpl(uploadFile)
        }

        override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
            openFileChooserImpl(uploadFile)
        }

        /**
         * Returning true tells the WebView that uploadFile will be answered later, which the
         * Android 5 launcher does once.
         */
        override fun onShowFileChooser(
            webView: WebView,
            uploadFile: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            openFileChooserImplForAndroid5(uploadFile)
            return true
        }
    }

    /**
     * web view
     *
     */
    inner class WebViewClient(webView: BridgeWebView) : BridgeWebViewClient(webView) {
        /**
         * Calls the bridge client's own page handling first; the override only adds logging.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mdebug("WebViewClient -> onPageStarted")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mdebug("WebViewClient -> onPageFinished")
        }
    }

    /**
     * The default handler for java
     *
     */
    inner class DefaultHandler : BridgeHandler {
        /**
         * Answers any bridge message sent without a handler name with the fixed text "response
         * data".
         */
        override fun handler(data: String?, function: CallBackFunction?) {
            function?.onCallBack("response data")
        }
    }

    companion object {
        const val TAG: String = "AlbeDorWebActivity"

        const val URL: String = "url"
        const val IS_EXIT: String = "isExit"
        const val IS_SHOW_HEAD: String = "isShowHead"
        const val IS_PAY_WEB: String = "isPayWeb"
        const val EXT_PARAMETER: String = "extparameter"

        var currentURL: String = ""

        /**
         * One Promise is shared by all instances; each startSelf replaces it, so only the latest
         * caller's Promise is resolved.
         */
        private var activityPromise: Promise<Unit>? = null

        /**
         * True from the first startSelf on, since nothing shown sets activityPromise back to null.
         */
        val isThingInitialized get() = activityPromise != null

        /**
         * Callers wait on the returned Promise; it settles when the screen is closed by back or
         * closeWebView, but not when IS_EXIT ends the process. An empty extparameter makes
         * getAlbumImage answer with an empty string.
         */
        fun startSelf(
            activity: Context,
            url: String,
            isExit: Boolean = false,
            isShowHead: Boolean = false,
            isPayWeb: Boolean = false,
            extparameter:String = "",
        ): Promise<Unit> {
            val promise = Promise<Unit>()
            activityPromise = promise
            activity.startActivity(
                Intent(activity, AlbeDorWebActivity::class.java)
                    .putExtra(URL, url)
                    .putExtra(IS_EXIT, isExit)
                    .putExtra(IS_SHOW_HEAD, isShowHead)
                    .putExtra(IS_PAY_WEB, isPayWeb)
                    .putExtra(EXT_PARAMETER, extparameter)
            )

            return promise
        }
    }
}
