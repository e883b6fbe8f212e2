/*
 * Shows a web page, whose address comes from the launching intent's "url" extra, in a WebView
 * under a title bar. initData reads the extras and then calls setupViews. setupViews configures
 * the WebView, loads the page and wires the back button. Each resume restarts the WebView's timers
 * and reloads resumeUrl when it is set. Each pause writes two flags to MmkvStore, and a
 * certificate error cancels the load.
 */
package com.prirofen.acwt.agreement

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.MmkvStore
import app.settings.adjustViewGroup
import com.lq.scan.library.R
import com.prirofen.acwt.base.BaseActivity

class WebViewActivity : BaseActivity() {
    var pageUrl: String? = null
    var resumeUrl: String? = null
    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun readArguments(arguments: Bundle?) {
        // no-op
    }

    fun readPageExtras(args: Bundle) {
        // A missing "url" key gives an empty string, so setupViews skips loading.
        pageUrl = args.getString("url", "")
    }

    override fun finish() {
        super.finish()
    }

    override fun initData() {
        val args = intent.extras
        // With no extras, pageUrl stays null and no page loads. Extras must be read before
        // setupViews so the URL is known.
        args?.let { readPageExtras(it) }
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from tearing down the WebView is swallowed, so the rest of destruction
        // still runs.
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (ignored: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole screen instead of stepping back through page history, and the
            // event still reaches super.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
        MmkvStore.put("isFirst1", true)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        // When resumeUrl is non-empty, it is loaded again on every resume, including the first
        // one.
        if (!TextUtils.isEmpty(resumeUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(resumeUrl!!)
        }
    }

    fun setupViews() {
        val topBar = findViewById<RelativeLayout>(R.id.rl_top)
        adjustViewGroup(topBar)

        // Settings and clients are applied before loadUrl so they take effect for the first load.
        configureWebView()
        if (!TextUtils.isEmpty(pageUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(pageUrl!!)
        }
        bindListeners()
    }

    fun bindListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    @SuppressLint("JavascriptInterface")
    fun configureWebView() {
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        // Both client properties are set when the object is built, so they are ready before
        // initData calls this.
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = chromeClient
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        // Clearing the cache, form data, history and cookies makes every opening start with no
        // stored web state.
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).clearFormData()
        findViewById<WebView>(R.id.webView).clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title leaves the bar empty.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    val webViewClient = object : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            // Cancelling aborts the page load for any certificate problem.
            handler.cancel()
        }
    }
}
