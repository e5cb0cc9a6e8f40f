/*
 * Shows a centered dialog whose WebView loads the URL passed in the arguments, and closes the
 * dialog when tv_btn is tapped. Every load, including the first, is also handed to
 * SensorsDataAutoTrackHelper.loadUrl2. The web settings and the custom WebViewClient are applied
 * after the first loadUrl call. The client cancels any load that has an SSL error and sends each
 * non-empty navigation back through loadUrl in the same view.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.constants.IntentConst
import app.ui.base.CenterDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import com.valtemex.melody.utils.WebUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_web.*

class WebDialog : CenterDialog() {
    override fun contentLayoutId(): Int = R.layout.dialog_web

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onInit(savedInstanceState: Bundle?) {
        // A missing argument or a null value both end up as an empty string, which is then passed
        // to loadUrl.
        val url = arguments?.getString(IntentConst.KEY_WEB_URL, "") ?: ""
        wv.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(wv, url)

        WebUtil.addCommonJsInterface(wv)
        tv_btn.setOnSingleClickListener { dismiss() }
        wv?.apply {
            this.settings?.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
                blockNetworkImage = false
                // Blocks http subresources on https pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                cacheMode = WebSettings.LOAD_DEFAULT
                defaultTextEncodingName = "utf-8"
            }
        }

        wv?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // The mixed-content mode set again here is the same value already set in onInit.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                wv?.settings?.apply {
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }
                // Do not load pages whose certificate failed validation
                handler?.cancel()
            }

            // Always returns true, so the WebView never follows a link itself. A non-empty url is
            // reloaded in the same view and tracked. For an empty url, super is called and its
            // result is dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (!url.isNullOrEmpty()) {
                    view?.apply {
                        loadUrl(url).also {
                            SensorsDataAutoTrackHelper.loadUrl2(this, url)
                        }
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
                return true
            }
        }
    }
}
