package app.login.privacy

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import app.ui.base.BaseDialogFragment
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * Shows the privacy policy page and lets the user accept or decline it.
 */
class LoginPrivacyConfirmDialog(
    var onConfirmClick: () -> Unit = { },
    var onCancelClick: () -> Unit = { }
) :
    BaseDialogFragment() {


    private var mAdapter: BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder>? = null
    val PRIVACY_URL = StringManifest.toXmlString(R.string.privacy_web)


    // Does nothing if the fragment view is gone, so it must run after the view is created. In that
    // case no page loads and no progress bar shows.
    private fun initPrivacyWebView(url: String) {
        view?.findViewById<WebView>(R.id.privacy_web_view)?.let { mWebview ->
            mWebview.settings?.let {
                it.domStorageEnabled = true
                it.javaScriptEnabled = true
                it.blockNetworkImage = false
                it.cacheMode = WebSettings.LOAD_DEFAULT
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            mWebview.webViewClient = PrivacyWebViewClient(mWebview)
            mWebview.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    // The bar stays visible and tracks progress below 100. At 100 it is hidden, so
                    // it disappears once the page finishes.
                    if (newProgress < 100) {
                        this@LoginPrivacyConfirmDialog.view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
                            View.VISIBLE
                        this@LoginPrivacyConfirmDialog.view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress =
                            newProgress
                    } else {
                        this@LoginPrivacyConfirmDialog.view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
                            View.GONE
                    }
                }

                override fun onReceivedTitle(
                    view: WebView?,
                    title: String?
                ) {
                    super.onReceivedTitle(view, title)
                }
            }
            mWebview.loadUrl(url)
            // Passes the same url to the Sensors Data analytics helper after the WebView has been
            // told to load it.
            SensorsDataAutoTrackHelper.loadUrl2(mWebview, url)
        }
    }

    class PrivacyWebViewClient(private val webView: WebView?) : WebViewClient() {

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler,
            error: SslError?
        ) {

            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Cancelling means a page with a certificate error is not shown, whatever the
            // mixed-content setting above.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            // The default result lets the WebView load the new url itself, so links open inside
            // this dialog.
            return super.shouldOverrideUrlLoading(view, url)
        }

    }


    override fun initWindow() {
        super.initWindow()
        // Back presses and outside taps cannot close the dialog, so the user must choose cancel or
        // confirm.
        isCancelable = false
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_login_privacy_content)
    }

    override fun onInit(savedInstanceState: Bundle?) {


        initPrivacyWebView(PRIVACY_URL)
        // Neither button dismisses the dialog here; closing it is left to the callbacks.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            onCancelClick()
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirmClick()
        }

    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_login_privacy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
