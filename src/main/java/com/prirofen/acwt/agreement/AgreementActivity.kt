/*
 * Shows one agreement page in a WebView, chosen by the string passed under the "url" extra, with
 * the header showing whatever title the loaded page reports. When the "type" extra is 0, or the
 * cached address for the chosen key is empty, fetchAgreementList asks the server for the agreement
 * list and caches each known address in MmkvStore under its agreement key. loadAgreementUrl then
 * reads that cache back. Otherwise the cached address loads straight away. The layout must be set
 * and the WebView configured before any load, and the request job is cancelled on destroy.
 */
package com.prirofen.acwt.agreement

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.MmkvStore
import app.network.api.HostApiClient
import app.settings.adjustViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.lq.scan.library.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AgreementActivity : AppCompatActivity() {
    /**
     * Every title the page reports replaces the header text in tv_title, so the header follows the
     * loaded document rather than a fixed label.
     */
    val chromeClient: WebChromeClient =
        object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }

    /**
     * Read from the "url" extra; it selects both the MmkvStore entry and the branch taken in
     * setupAgreementView and loadAgreementUrl.
     */
    private var agreementKey: String? = null
    private var pageUrl: String? = null

    /**
     * 0 forces a fresh fetch of the agreement list; any other value tries the cached address
     * first.
     */
    private var pageType = 0
    private var configJob: Job? = null // 页面关闭时取消仍在进行的协议请求
    val webViewClient: WebViewClient = AgreementWebViewClient()

    protected fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    private fun initPage() {
        val bundle = intent.extras
        if (bundle != null) {
            readExtras(bundle)
        }
        setupAgreementView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initPage, since every later step looks up its views by id in this
        // layout.
        setContentView(getLayoutId())
        MmkvStore.put("isFirst3", true)
        // A failed orientation request is ignored so the page still opens.
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        this.setupImmersionBar()
        this.initPage()
    }

    private fun setupAgreementView() {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        initWebView()
        // Type 0 always refetches, so the server list is used even when cached addresses already
        // exist.
        if (pageType == 0) {
            fetchAgreementList()
        } else {
            // For other types, a non-empty cached address loads with no network call and an empty
            // one falls back to a fetch; a key matching none of these four branches loads nothing
            // here.
            when (agreementKey) {
                "user_agreement" -> {//用户协议

                    if (MmkvStore.getString("user_agreement").isNullOrEmpty()) {
                        fetchAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("user_agreement"))
                    }
                }

                "privacy_agreement" -> { // 隐私协议
                    if (MmkvStore.getString("privacy_agreement").isNullOrEmpty()) {
                        fetchAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("privacy_agreement"))
                    }
                }

                "sdk_list_agreement" -> {//第三方SDK目录
                    if (MmkvStore.getString("sdk_list_agreement").isNullOrEmpty()) {
                        fetchAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("sdk_list_agreement"))
                    }
                }

                "detailed_list_agreement" -> { //个人信息收集清单
                    if (MmkvStore.getString("detailed_list_agreement").isNullOrEmpty()) {
                        fetchAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("detailed_list_agreement"))
                    }
                }

            }
        }
        setupBackButton()
    }

    @SuppressLint("JavascriptInterface")
    fun initWebView() {
        // 设置web视图客户端
        val webSettings = findViewById<WebView>(R.id.webView).getSettings()
        webSettings.setJavaScriptEnabled(true) // 支持js
        webSettings.domStorageEnabled = true // 开启 DOM storage API 功能
        findViewById<WebView>(R.id.webView).setWebViewClient(webViewClient) // 当点击链接时,希望覆盖而不是打开新窗口
        findViewById<WebView>(R.id.webView).setWebChromeClient(chromeClient)
        webSettings.javaScriptCanOpenWindowsAutomatically = true // js 打开新窗口
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 不加载缓存
        webSettings.setSupportZoom(true) // 设置出现缩放工具
        webSettings.useWideViewPort = true // 扩大比例的缩放
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN //自适应屏幕
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
        // Remote debugging of page contents is enabled only for builds whose applicationInfo
        // carries the FLAG_DEBUGGABLE bit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
        }
    }

    //回退页面
    fun setupBackButton() {
        val backButton = findViewById<ImageView>(R.id.iv_back)
        backButton.setOnClickListener { finish() }
    }

    // 获取协议列表并缓存各协议地址，然后加载当前协议
    private fun fetchAgreementList() {
        // Launched on the main dispatcher because the steps after the request touch the WebView;
        // the job is kept so onDestroy can cancel it.
        configJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = HostApiClient(1).service.getConfig()
                // The cache is only written for a 200 code with data, but loadAgreementUrl runs
                // next either way and shows the fallback page for a key that is still empty.
                if (response.code == 200 && response.data != null) {
                    // Null entries are skipped by the safe calls, types other than 1, 2, 7 and 8
                    // are ignored, and a repeated type overwrites the earlier address. Example: an
                    // entry with protocolType 2 stores its protocolUrl under "user_agreement",
                    // which loadAgreementUrl then loads when agreementKey is "user_agreement".
                    for (config in response.data!!) {
                        if (config?.protocolType != null && config.protocolType == 1) {
                            MmkvStore.put("privacy_agreement", config.protocolUrl)
                        }
                        if (config?.protocolType != null && config.protocolType == 2) {
                            MmkvStore.put("user_agreement", config.protocolUrl)
                        }
                        if (config?.protocolType != null && config.protocolType == 7) {
                            MmkvStore.put("sdk_list_agreement", config.protocolUrl)
                        }
                        if (config?.protocolType != null && config.protocolType == 8) {
                            MmkvStore.put("detailed_list_agreement", config.protocolUrl)
                        }
                    }
                }
                loadAgreementUrl()
            } catch (e: Exception) {
                // Cancellation from onDestroy skips the load so nothing reaches the destroyed
                // WebView; any other failure still shows the cached address or the fallback page.
                if (e !is CancellationException) loadAgreementUrl()
            }
        }
    }

    //设置沉侵式
    private fun setupImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.color_00).init()
    }

    // 读取传递的值
    private fun readExtras(bundle: Bundle) {
        // Defaults to an empty key, which matches no branch: for a non-zero type
        // setupAgreementView loads nothing, and after a fetch loadAgreementUrl shows the fallback
        // page.
        agreementKey = bundle.getString("url", "")
        pageType = bundle.getInt("type", 0)
    }

    /**
     * Reads the address cached for agreementKey; an empty entry or an unknown key loads the fixed
     * error address instead, so every branch loads some page.
     */
    private fun loadAgreementUrl() {
        when (agreementKey) {
            "user_agreement" -> {//用户协议
                if (MmkvStore.getString("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("user_agreement"))
                }
            }

            "privacy_agreement" -> { // 隐私协议
                if (MmkvStore.getString("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvStore.getString("privacy_agreement"))
                }
            }

            "sdk_list_agreement" -> {//第三方SDK目录
                if (MmkvStore.getString("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        MmkvStore.getString("sdk_list_agreement")
                    )
                }
            }

            "detailed_list_agreement" -> { //个人信息收集清单
                if (MmkvStore.getString("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        MmkvStore.getString("detailed_list_agreement")
                    )
                }
            }
            else -> findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before the WebView is torn down so an unfinished fetch cannot load into it;
        // the try then ignores any failure during teardown.
        configJob?.cancel()
        try {
            findViewById<WebView>(R.id.webView)?.removeAllViews()
            findViewById<WebView>(R.id.webView)?.destroy()
        } catch (exception: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 重写此方法表示点击返回按钮时销毁页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Sets the "isFirst" flag each time the page leaves the foreground.
        MmkvStore.put("isFirst", true)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers restarts JavaScript timers, which are shared by every WebView in the
        // process, before this view's own onResume.
        findViewById<WebView>(R.id.webView)?.resumeTimers()
        findViewById<WebView>(R.id.webView)?.onResume()
        if (!TextUtils.isEmpty(pageUrl)) findViewById<WebView>(R.id.webView)?.loadUrl(pageUrl!!)
    }
}
