/*
 * Hosts a WebView screen that loads a URL taken from intent extras and answers the page's requests
 * over a JsBridge message bridge. startSelf stores a Promise in the companion and starts the
 * activity. Closing the screen by back, by the "closeWebView" handler or by the pay interface
 * resolves that promise if it is still pending, then finishes. onCreate picks the toolbar, logs
 * analytics and, on the customer-service page, forwards screenshots into the page; initWeb then
 * sets up the WebView. Page file-chooser requests go to two activity-result launchers, each
 * holding one pending callback at a time.
 */
package com.welviza.albedor.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.welviza.albedor.R
import com.welviza.albedor.WebURLKit
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.payment.EnjoyPayViewConfiguration
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.KeyBoardListener
import com.welviza.albedor.android.utils.ScreenShotListenManager
import com.welviza.albedor.databinding.AlbedorWebviewLayoutBinding
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import java.io.File
import java.io.FileInputStream
import kotlin.system.exitProcess

class AlbeDorWebActivity : AlbeDorBaseActivity() {

    companion object {

        const val TAG = "AlbeDorWebActivity"

        const val URL = "url"
        const val IS_EXIT = "isExit"
        const val IS_SHOW_HEAD = "isShowHead"
        const val IS_PAY_WEB = "isPayWeb"
        const val EXT_PARAMETER = "extparameter"

        /**
         * Kept in the companion so it outlives the activity instance; each startSelf call replaces
         * it, so only the most recently started screen's promise is resolved.
         */
        private var activityPromise: Promise<Unit>? = null
        fun isThingInitialized() : Boolean  = activityPromise != null

        /**
         * Set in initWeb; because of toString(), a missing URL extra is stored as the text "null".
         */
        var currentURL = ""

        /**
         * Returns at once, before the screen appears; the caller learns of closing only when the
         * promise resolves with Unit.
         */
        fun startSelf(activity: Context, url: String, isExit: Boolean = false, isShowHead: Boolean = false, isPayWeb: Boolean = false, extparameter: String = """"""): Promise<Unit> {
            val promise = Promise<Unit>()
            activityPromise = promise

            val intent = Intent(activity, AlbeDorWebActivity::class.java)
            intent
                .putExtra(URL, url)
                .putExtra(IS_EXIT, isExit)
                .putExtra(IS_SHOW_HEAD, isShowHead)
                .putExtra(IS_PAY_WEB, isPayWeb)
                .putExtra(EXT_PARAMETER, extparameter)
            activity.startActivity(intent)

            return promise
        }
    }

    /**
     * Inflated on first access in setContentView, so the screenshot listener and initWeb use the
     * WebView that is on screen.
     */
    private val webViewLayoutBinding by lazy { AlbedorWebviewLayoutBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(webViewLayoutBinding.root)

        KeyBoardListener().init(this)

        // The terms and privacy URLs get a titled toolbar. Any other URL shows an untitled toolbar
        // only when IS_SHOW_HEAD is true, and hides it otherwise. Matching is exact equality.
        val link1 = intent.getStringExtra(URL)
        if (link1 == WebURLKit.termsServiceUrl) {
            val title = getString(R.string.albedor_terms_service)
            initializeToolBar(title, { this.onBackPressed() })
        } else if (link1 == WebURLKit.privacyPolicyUrl) {
            val title = getString(R.string.albedor_privacy_policy)
            initializeToolBar(title, { this.onBackPressed() })
        } else {
            val rootView = findViewById<View>(R.id.albedor_common_action_toolbar)
            if (intent.getBooleanExtra(IS_SHOW_HEAD, false)){
                rootView.visibility = View.VISIBLE
                initializeToolBar("", { this.onBackPressed() })
            }else{
                rootView.visibility = View.GONE
            }
        }

        val link = intent.getStringExtra(URL)
        // Analytics uses exact equality, but the screenshot wiring below uses contains. For
        // example, the customer-service URL with an extra query gets the screenshot listener but
        // no "user_center_support_open" event.
        if (link == WebURLKit.accountInfoUrl) {
            GAAnalytics.INSTANCE.logEvent("user_center_accountinfo_open")
        } else if (link == WebURLKit.customerServiceUrl) {
            ScreenShotListenManager.newInstance(this)
            GAAnalytics.INSTANCE.logEvent("user_center_support_open")
        }

        if (AlbeDorBridge.isInitializedScreenShot()) {
            if (intent.getStringExtra(URL)?.contains(WebURLKit.customerServiceUrl) == true) {
                AlbeDorBridge.screenShotListenManager?.setListener(object : ScreenShotListenManager.OnScreenShotListener {
                    override fun onShot(imagePath: String?) {
                        mdebug("webview onShot $imagePath")

                        imagePath?.let {
                            val file = File(it)
                            if (file.exists()){
                                try {
                                    val fis = FileInputStream(file)
                                    // The buffer is sized from the file length and filled with a
                                    // single read.
                                    val data = ByteArray(file.length().toInt())
                                    fis.read(data)
                                    fis.close()

                                    // Hands the screenshot to the page's setAlbumImage function as
                                    // a JPEG data URL. NO_WRAP keeps the base64 text on one line,
                                    // so the quoted string in the javascript: URL is not broken by
                                    // newlines.
                                    webViewLayoutBinding.webView.loadUrl("javascript:setAlbumImage(\"data:image/jpeg;base64," + Base64.encodeToString(data, Base64.NO_WRAP) + "\")")

                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }else{
                                mdebug("setAlbumImage file not exexistsit")
                            }
                        }
                    }
                })
            }
        }

        initWeb()
    }

    /**
     * The PENDING check stops an already settled promise from being resolved a second time.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isThingInitialized())
            if (activityPromise?.state == PromiseInterface.PromiseState.PENDING)
                activityPromise?.resolve(Unit)

        finish()
    }

    /**
     * Runs whenever the screen stops, including when it goes to the background, not just when it
     * closes.
     */
    override fun onStop() {
        super.onStop()
        val albeDorCore = AlbeDorBridge.albeDorCore
        albeDorCore?.fetchNews()
    }

    override fun onDestroy() {
        // Swaps in a no-op listener so later screenshots no longer call into this destroyed
        // activity's WebView. It uses the same contains test as onCreate.
        if (AlbeDorBridge.isInitializedScreenShot() && intent.getStringExtra(URL)?.contains(WebURLKit.customerServiceUrl) == true) {
            AlbeDorBridge.screenShotListenManager?.setListener(object : ScreenShotListenManager.OnScreenShotListener {
                override fun onShot(imagePath: String?) {}
            })
        }
        super.onDestroy()
    }

    /**
     * The player's token and details go only to a page of the sites this screen loads itself (the
     * page it was opened with and the repay page), not to a site that the page navigated to.
     */
    private fun isOwnSite(pageUrl: String?) = Uri.parse(pageUrl.orEmpty()).host.let { host ->
        host != null && host in listOf(intent.getStringExtra(URL), WebURLKit.repaymentUrl).map { Uri.parse(it.orEmpty()).host }
    }

    /**
     * The user agent is set before loadUrl, so the first page request already carries it.
     */
    private fun initWeb() {

        val webView = webViewLayoutBinding.webView

        webView.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        // Answers bridge messages that name no registered handler.
        webView.setDefaultHandler(DefaultHandler())
        // The client subclasses call super first, so the bridge client's own page handling still
        // runs.
        webView.webViewClient = WebViewClient(webView)
        webView.webChromeClient = ChromeClient()

        mdebug( "AlbeDorWebActivity ${intent.getStringExtra(URL)}" )
        currentURL = intent.getStringExtra(URL).toString()

        if (intent.getBooleanExtra(IS_PAY_WEB, false)) {
            if (intent.getStringExtra(EXT_PARAMETER) == "enjoypay")
                EnjoyPayViewConfiguration.init(webView, true) { startActivity(it) }

            // Only pay pages get this JavaScript object, which exposes closeWebView under the name
            // "AlbeDorWebPay".
            webView.addJavascriptInterface(WebPayInterface(this), "AlbeDorWebPay")

            // Appends the game code. With game_code "g1", the agent gains the suffix " AlbeDor/g1
            // AlbeDor/Android".
            webView.settings.userAgentString =
                "${webView.settings.userAgentString} AlbeDor/${PackageSettings.get("game_code")} AlbeDor/Android"

        }

        webView.loadUrl(intent.getStringExtra(URL).toString())

        // Replies with the player token only when a player exists and the page's current host
        // matches the opened URL's host or the repay page's host. After the page moves to any
        // other host, the reply is "".
        webView.registerHandler("getPlayerToken") { data, function ->
            mdebug( "AlbeDorWebActivity getPlayerToken $data" )

            AlbeDorBridge.albeDorCore?.currentPlayer?.takeIf { isOwnSite(webView.url) }?.let {
                function.onCallBack(it.playerToken)
                return@registerHandler
            }
            function.onCallBack("")
        }

        webView.registerHandler("closeWebView") { data, function ->
            mdebug( "AlbeDorWebActivity closeWebView $data" )

            // With IS_EXIT set, the process ends, so the promise and finish steps below are never
            // reached.
            if (intent.getBooleanExtra(IS_EXIT, false)) {
                AlbeDorBridge.exitSdkActivity()
                exitProcess(0)
            }

            if (isThingInitialized())
                if (activityPromise?.state == PromiseInterface.PromiseState.PENDING)
                    activityPromise?.resolve(Unit)

            finish()
        }

        // Unlike the other handlers, this passes null rather than "" when there is no core or no
        // client info.
        webView.registerHandler("getClientInfo") { data, function ->
            val clientInfo = AlbeDorBridge.albeDorCore?.clientInfo?.serialized
            function.onCallBack(clientInfo)
        }

        webView.registerHandler("showRepayPage"){ data, function ->
            mdebug( "AlbeDorWebActivity showRepayPage ${WebURLKit.repaymentUrl}" )
            // Loads the repay page into the same WebView without replying. isOwnSite accepts its
            // host, so token and player-info requests keep working there.
            webView.loadUrl(WebURLKit.repaymentUrl)
        }

        webView.registerHandler("getAgreement"){ data, function ->
            mdebug( "AlbeDorWebActivity getAgreement ${WebURLKit.dynamicTerms}" )
            function.onCallBack(WebURLKit.dynamicTerms)
        }

        webView.registerHandler("getGameRole"){ data, function ->
            mdebug( "AlbeDorWebActivity getGameRole $data" )

            // Returns the serialized game role regardless of the page's host, or "" when there is
            // none.
            AlbeDorBridge.albeDorCore?.currentGameRole?.let {
                function.onCallBack(it.serialized)
                return@registerHandler
            }

            function.onCallBack("")
        }

        webView.registerHandler("getPlayerInfo"){ data, function ->
            mdebug( "AlbeDorWebActivity getPlayerInfo $data" )

            // Gated by isOwnSite like getPlayerToken.
            AlbeDorBridge.albeDorCore?.currentPlayer?.takeIf { isOwnSite(webView.url) }?.let {
                function.onCallBack(it.serialized)
                return@registerHandler
            }

            function.onCallBack("")
        }

        // Treats EXT_PARAMETER as a file path and returns that file as a JPEG data URL. Each
        // failed check replies "" so the page always gets an answer: no player, no path, missing
        // file, or a read error.
        webView.registerHandler("getAlbumImage"){ data, function ->
            val parameter = intent.getStringExtra(EXT_PARAMETER)

            mdebug( "AlbeDorWebActivity getAlbumImage $data $parameter" )

            if (AlbeDorBridge.albeDorCore?.currentPlayer == null){
                function.onCallBack("")
                return@registerHandler
            }

            if (parameter.isNullOrEmpty()) {
                function.onCallBack("")
                return@registerHandler
            }

            val file = File(parameter)
            if(!file.exists()){
                function.onCallBack("")
                return@registerHandler
            }

            try {
                val fis = FileInputStream(file)
                val data = ByteArray(file.length().toInt())
                fis.read(data)
                fis.close()

                function.onCallBack("data:image/jpeg;base64," + Base64.encodeToString(data, Base64.NO_WRAP))

            }catch (e: Exception){
                e.printStackTrace()
                function.onCallBack("")
            }
        }
    }

    /**
     * Replies with the fixed text "response data" whatever the page sent.
     */
    inner class DefaultHandler: BridgeHandler{
        override fun handler(data: String?, function: CallBackFunction?) {
            function?.onCallBack("response data")
        }
    }

    /**
     * Holds the WebView's pending file-chooser callback between launching the picker and its
     * result. The launcher clears it afterwards, so each callback is answered once.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null

    inner class ChromeClient: WebChromeClient(){
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mdebug("ChromeClient -> onProgressChanged")
        }

        /**
         * These openFileChooser overloads are not overrides. All three forward to
         * openFileChooserImpl and ignore the accept type and capture arguments.
         */
        fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String) {
            openFileChooserImpl(uploadFile)
        }

        fun openFileChooser(uploadFile: ValueCallback<Uri>) {
            openFileChooserImpl(uploadFile)
        }

        fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
            openFileChooserImpl(uploadFile)
        }

        /**
         * Returning true commits the app to calling uploadFile.onReceiveValue. This is why the
         * launcher passes null on cancel instead of leaving the callback unanswered.
         */
        override fun onShowFileChooser(webView: WebView, uploadFile: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            openFileChooserImplForAndroid5(uploadFile)
            return true
        }
    }

    inner class WebViewClient(webView: BridgeWebView): BridgeWebViewClient(webView){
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
     * Does the same close sequence as the "closeWebView" bridge handler, but is reached through
     * the addJavascriptInterface object.
     */
    inner class WebPayInterface(private val context: Context) {
        @JavascriptInterface
        fun closeWebView() {
            if (intent.getBooleanExtra(IS_EXIT, false)) {
                AlbeDorBridge.exitSdkActivity()
                exitProcess(0)
            }

            if (isThingInitialized())
                if (activityPromise?.state == PromiseInterface.PromiseState.PENDING)
                    activityPromise?.resolve(Unit)

            finish()
        }
    }

    /*********************  Image Chooser */
    private val fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (mUploadMessage == null) {
            return@registerForActivityResult
        }
        // A cancelled picker or a result without data yields null, which is reported to the page
        // as no file.
        val uri = if (result.resultCode == RESULT_OK) result.data?.data else null

        if (uri == null){ //取消上传
            mUploadMessage?.onReceiveValue(null)
        }else{
            // Turns the content URI into a file path through the MediaStore DATA column. A missing
            // column, a null path or a failed query all report null to the page.
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            contentResolver.query(uri, proj, null, null, null)?.also { cursor ->
                cursor.moveToFirst()
                val column_index = cursor.getColumnIndex(proj.first())
                val imgPath = if (column_index >= 0) cursor.getString(column_index) else null

                cursor.close()
                mUploadMessage?.onReceiveValue(imgPath?.let { Uri.parse(it) })
            } ?: mUploadMessage?.onReceiveValue(null)
        }

        // Cleared so a stale callback is not answered by a later result.
        mUploadMessage = null
    }

    /**
     * The callback is stored before launching because the result arrives later, in fileLauncher's
     * callback.
     */
    private fun openFileChooserImpl(uploadFile: ValueCallback<Uri>) {
        mUploadMessage = uploadFile
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        fileLauncher.launch(i)
    }

    /**
     * Registering as a property initializer runs during construction, which meets the rule that
     * launchers are registered before the activity starts.
     */
    private val fileLauncherForAndroid5 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (mUploadMessageForAndroid5 == null) {
            return@registerForActivityResult
        }

        // Sends the picked item's URI string as a one-element array, or null when the picker was
        // cancelled or returned no data.
        val result = if (result.resultCode == RESULT_OK) result.data?.dataString else null
        val results = result?.let { arrayOf(Uri.parse(it)) }

        mUploadMessageForAndroid5?.onReceiveValue(results)
        mUploadMessageForAndroid5 = null
    }

    private fun openFileChooserImplForAndroid5(uploadFile: ValueCallback<Array<Uri>>) {
        mUploadMessageForAndroid5 = uploadFile
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"

        // Wraps the image request in a system chooser, so the user picks which app supplies the
        // file.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)

        fileLauncherForAndroid5.launch(chooserIntent)
    }



}
