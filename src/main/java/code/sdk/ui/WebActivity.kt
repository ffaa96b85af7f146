/*
 * Builds the screen in initView: a JavaScript-enabled WebView becomes the whole content view, a
 * WebPresenter bridge is registered under JS_BRIDGE_NAME, and the page at the Intent's data URL is
 * loaded; doResume resumes the WebView.
 */
package code.sdk.ui

import android.webkit.WebView
import code.sdk.SdkInit
import code.sdk.base.BaseWebActivity
import code.sdk.util.AndroidBug5497Workaround

/**
 * The web screen: shows the page whose URL is the launching Intent's data.
 */
class WebActivity : BaseWebActivity() {

    private lateinit var webView: WebView

    override fun initView() {
        SdkInit.mContext = applicationContext
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        AndroidBug5497Workaround.assistActivity(this)
        val presenter = WebPresenter(webView)
        // Registered before loadUrl so the page that loads next can reach the bridge.
        webView.addJavascriptInterface(presenter.JsBridge(), WebPresenter.JS_BRIDGE_NAME)
        intent.dataString?.let { webView.loadUrl(it) }
    }

    override fun doResume() {
        webView.onResume()
    }
}
