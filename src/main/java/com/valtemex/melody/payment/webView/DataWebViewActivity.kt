/*
 * Hosts a full-screen WebView for the URL passed in the intent and sets the account token as a
 * cookie for that URL, both when the page is set up and on every resume. onCreate reads the intent
 * extras, prepares the title bar and calls initWebView, which installs the page, SSL, progress and
 * title callbacks before loading the page. The public setRightMenu and clickPicSelectAction add a
 * title-bar button that runs a named JavaScript function, or pick one album photo.
 * onActivityResult uploads that photo and reports its name to the page through uploadImageResult.
 * Back presses walk the WebView history first, and onDestroy tears the WebView down and cancels
 * any pending drawing.
 */
package com.valtemex.melody.payment.webView

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import app.constants.IntentConst
import com.valtemex.melody.media.album.engine.AlbumImageEngine
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.WebUtil
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoadingFix
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.kotlin.safeLazy
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.viewmodel.web.WebViewModel
import com.valtemex.melody.web.cookie.CookieHelper
import com.valtemex.melody.weiget.ProgressWebView
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import java.util.Locale

@Route(path = RouterProvider.TOKEN_WEB)
open class DataWebViewActivity : BaseActivity() {
    /**
     * Assigned only by initWebView, and only for a non-empty URL, and cleared in onDestroy, so
     * every use goes through a null check.
     */
    var webView: WebView? = null
    /**
     * Empty means there is nothing to cancel; cancelDrawing skips the view-model call in that
     * case.
     */
    var drawingId = ""
    val REQUEST_CODE_ALBUM = 100
    /**
     * Package name plus ".fileprovider"; the album picker uses it as its file provider authority,
     * so it has to match a FileProvider registered under that name.
     */
    private val fileProviderAuthority: String = MainApplication.getInstance().packageName + ".fileprovider"

    /**
     * Created on first use, which in this file happens only from cancelDrawing during onDestroy.
     */
    private val mWebViewModel: WebViewModel by safeLazy {
        ViewModelProvider(this).get(WebViewModel::class.java)
    }

    override fun fullScreen(): Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.activity_data_webview
    }

    private fun cancelDrawing() {
        if (drawingId.isNotEmpty()) {
            mWebViewModel.cancelDrawing(drawingId)
        }
    }

    private fun initWebView(url: String?, needProgress: Boolean) {
        // The test is true for both null and empty, so no view or callback is set up and webView
        // stays null.
        if (url?.isEmpty() != false) return

        val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        webView = findViewById<ProgressWebView>(R.id.webview)
        webView?.layoutParams = layoutParams
        webView?.setBackgroundColor(resources.getColor(R.color.home_bg_dark_141621))

        // If adding the JS interface fails, the error is swallowed and the page still loads
        // without it.
        try {
            WebUtil.addCommonJsInterface(webView!!)
        } catch (e: Throwable) {
        }

        // Produces "token =" followed by the token, e.g. "token =abc"; it is set before loadUrl at
        // the end so the first request carries it.
        val token = "token =${AccountManager.token}"
        TrendLog.d("with_webView", "get token")
        CookieHelper.setCookie(url, token)
        WebUtil.initWebSettings(findViewById<ProgressWebView>(R.id.webview))
        webView?.webViewClient = object : WebViewClient() {

            // Hides the loading animation on every finished page, whether or not onPageStarted
            // showed it.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (findViewById<LottieAnimationView>(R.id.lav))!!.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val uri = Uri.parse(url)
                uri ?: return
                // "loading=star" in the page url shows the loading animation
                try {
                    var isStartLoading = false
                    // getQueryParameter returns null when the parameter is absent; the comparison
                    // then is simply false.
                    uri.getQueryParameter("loading").apply {
                        if ("star" == this) {
                            isStartLoading = true
                        }
                    }
                    if (isStartLoading) {
                        (findViewById<LottieAnimationView>(R.id.lav))!!.visibility = View.VISIBLE
                    }
                } catch (e: Throwable) {
                }

            }

            // Every SSL error cancels the load rather than proceeding, and mixed content is
            // switched off for this activity's WebView.
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                this@DataWebViewActivity.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                sslErrorHandler?.cancel()
            }

            // Every non-empty URL is loaded in this same WebView and true is returned. For null or
            // empty URLs the super result is ignored and true is still returned.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                if (url?.isNotEmpty() == true) {
                    webView?.loadUrl(url)
                } else {
                    super.shouldOverrideUrlLoading(webView, url)
                }
                return true
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // needProgress is false when the start URL carries a "loading" parameter, so the
                // progress bar and the Lottie animation are not both shown.
                if (needProgress) {
                    val webView = findViewById<ProgressWebView>(R.id.webview)
                    webView?.updateProgress(newProgress)
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                (findViewById<TextView>(R.id.tv_title))!!.text = title
            }
        }
        webView?.loadUrl(url)
    }

    private fun refreshWebView() {
        // Reloads the current page and switches the share icon on in place of whatever
        // iv_invite_code showed.
        webView?.reload()
        findViewById<ImageView>(R.id.iv_invite_code)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_invite_code)!!.setImageResource(R.mipmap.icon_share)
    }

    private fun updateToken() {
        // the page this activity was opened for, not whatever site its links have led to since
        val url = intent.getStringExtra(IntentConst.KEY_WEB_URL) ?: return
        // Same cookie format as initWebView; onResume repeats it so a token that changed while the
        // activity was paused reaches the next request.
        val token = "token =${AccountManager.token}"
        TrendLog.d("with_webView", "get token")
        CookieHelper.setCookie(url, token)
    }

    fun clickPicSelectAction() {
        // The album opens only after permission is granted, limited to one photo and started with
        // REQUEST_CODE_ALBUM so the result comes back to onActivityResult.
        PermissionUtil.requestFilePermission(this) {
            if (it) {
                TrendLog.d("chopht", "begin to getPhotoFromAlbumWithFragment in EDIT")
                EasyPhotos.createAlbum(
                    this,
                    true,
                    true,
                    AlbumImageEngine.getInstance()
                )
                    .setCount(1)
                    .setFileProviderAuthority(fileProviderAuthority)
                    .start(REQUEST_CODE_ALBUM)
            } else {
                TrendLog.d("chopt", "no permission for photo in edit")
                showToast(getString(R.string.please_give_permission_of_storage))
            }
        }
    }

    /**
     * With show true, an image URL wins over a title; with neither, visibility is left as it was
     * but both listeners are still replaced. show false or null hides both buttons.
     */
    fun setRightMenu(show: Boolean?, imageUrl: String?, title: String?, jsFunction: String?) {
        if (show == true) {
            if (!imageUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_web_action)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_web_action)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_web_action)!!.loadImage(imageUrl)
            } else if (!title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_web_action)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_web_action)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_web_action)!!.text = title
            }
            findViewById<ImageView>(R.id.iv_web_action)!!.setOnSingleClickListener {
                val webView = webView ?: return@setOnSingleClickListener
                // A jsFunction of "share" runs "javascript:share()" in the current page.
                webView.loadUrl("javascript:${jsFunction}()")
            }
            findViewById<TextView>(R.id.tv_web_action)!!.setOnSingleClickListener {
                val webView = webView ?: return@setOnSingleClickListener
                webView.loadUrl("javascript:${jsFunction}()")
            }
        } else {
            findViewById<ImageView>(R.id.iv_web_action)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_web_action)!!.visibility = View.GONE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the album request with RESULT_OK is handled; other results and a null intent are
        // ignored.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return
            }
            val resultPhotos = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
            if (resultPhotos != null) {
                // Only the first photo is used, matching setCount(1); a null path becomes "".
                val path = resultPhotos[0].path ?: ""
                // The check ignores case, so "IMG.GIF" is rejected with a toast before any upload
                // starts.
                if (path.lowercase(Locale.ROOT).endsWith(".gif")) {
                    showToast("暂不支持上传gif图片")
                    return
                }
                showLoadingFix()
                // The callback goes through runOnUiThread before touching views; on success the
                // name is quoted into the page call, e.g. "javascript:uploadImageResult('ab12')".
                OSSUploadHelper().uploadImageBeforeZip(path, callback = { isSuc, hashName -> runOnUiThread {
                    hideLoading()
                    if (isSuc) {
                        webView?.loadUrl("javascript:uploadImageResult('${hashName}')")
                    } else {
                        showToast(getString(R.string.upload_fail))
                    }
                }})
            }
        }
    }

    override fun onBackPressed() {
        // Steps back through page history while there is any, and only then leaves the activity.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(IntentConst.KEY_WEB_URL)
        val rightText = intent.getStringExtra(IntentConst.KEY_WEB_RIGHT_TEXT)
        val rightUrl = intent.getStringExtra(IntentConst.KEY_WEB_RIGHT_URL)
        // Progress defaults to on when the extra is absent.
        val canShowProgress = intent.getBooleanExtra(IntentConst.KEY_NEED_PROGRESS, true)
        if (rightText?.isNotEmpty() == true) {
            (findViewById<TextView>(R.id.tv_web_action))!!.visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_web_action))!!.text = rightText
            // This text button opens rightUrl in another token web page; with no rightUrl the
            // click does nothing. A later setRightMenu call replaces this listener.
            findViewById<TextView>(R.id.tv_web_action)!!.setOnSingleClickListener {
                if (rightUrl == null) return@setOnSingleClickListener
                Routers.openTokenWeb(this, rightUrl)
            }
        }
        // True when the URL has no "loading" parameter; e.g. "…?loading=star" gives false, so no
        // progress bar is shown and onPageStarted shows the animation instead.
        val isNeedShowLoading = Uri.parse(url)?.getQueryParameter("loading").isNullOrEmpty()
        initWebView(url, if (isNeedShowLoading) canShowProgress else false)
        if (intent.getBooleanExtra(IntentConst.KEY_HIDE_TITLE, false)) {
            (findViewById<ConstraintLayout>(R.id.cl_title))!!.visibility = View.GONE
        }
        // Status and navigation bars use the same dark colour as the WebView background.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.home_bg_dark_141621)
        }.init()
        findViewById<ImageView>(R.id.iv_back)!!.setOnSingleClickListener {
            onBackPressed()
        }
        // The invite/share icon is given a click listener that does nothing.
        findViewById<ImageView>(R.id.iv_invite_code)!!.setOnSingleClickListener {
        }
    }

    override fun onDestroy() {
        webView?.run {
            // A blank page and cleared history drop the loaded content, and the view is detached
            // from its parent before destroy is called.
            this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            this.tag = null
            this.clearHistory()
            (this.parent as? ViewGroup)?.removeView(webView)
            this.destroy()
            // Nulling the field makes later null-checked uses such as onBackPressed or the menu
            // listeners do nothing.
            webView = null
        }
        // Runs after the WebView teardown and before super.onDestroy, so the view-model is still
        // reachable.
        cancelDrawing()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the token cookie each time the activity returns to the foreground, including
        // right after onCreate.
        updateToken()
    }
}
