/*
 * Bottom dialog that shows the web page given in its arguments, with the account token written as
 * a cookie first. The WebView is transparent and draws in software while loading, then switches to
 * hardware once a page finishes. Non-empty link clicks load inside the same view instead of
 * leaving the app. On any SSL error the load is cancelled and mixed content is disallowed.
 */
package app.ui.aichat

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import app.constants.IntentConst
import com.valtemex.melody.net.cookie.CookieUtils
import app.ui.base.BaseBottomDialogFragmentNew
import com.valtemex.melody.utils.WebUtil
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.android.synthetic.main.dialog_ai_list_web.*

class AiListWebDialog : BaseBottomDialogFragmentNew() {

    override fun contentLayoutId(): Int {
        return R.layout.dialog_ai_list_web
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // A missing argument gives an empty URL, which is still synced and loaded.
        val url = arguments?.getString(IntentConst.KEY_WEB_URL, "") ?: ""

        val token = "token =" + AccountManager.token
        TrendLog.d("with_webView", "get token")

        // cookie 需要在 loadUrl 之前写入
        CookieUtils.syncSSCookies(url, token)

        // A zero colour is fully transparent, so the dialog background shows behind the page.
        wv.setBackgroundColor(0)
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        wv.loadUrl(url)
        WebUtil.addCommonJsInterface(wv)
        WebUtil.initWebSettings(wv)
        wv?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // Both branches return true, so the WebView never handles the URL itself; an empty
                // URL only calls the default, whose result is ignored.
                if (url.isNullOrEmpty()) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    view?.loadUrl(url)
                }
                return true
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // No SSL error can be accepted: mixed content is turned off and the handler
                // cancels the request.
                wv?.settings?.mixedContentMode =
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW
                handler?.cancel()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hardware rendering is turned back on only after a page finishes, undoing the
                // software layer set before loading.
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
