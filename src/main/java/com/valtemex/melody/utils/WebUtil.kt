/*
 * Sets up WebView settings and exposes a script bridge so page JavaScript can open native screens,
 * dialogs and shares. `initWebSettings` prepares the view, and `addCommonJsInterface` registers a
 * `CommonJsInterface` under the name "android". Bridge methods are called on a WebView background
 * thread, not the main thread, so most of them hand their work to the main looper before touching
 * views or fragments. Each method acts on either the WebView's own context or the top activity
 * from `ActivityStackManager`. Results go back to the page through `loadUrl` or to Flutter screens
 * through their method channel.
 */
package com.valtemex.melody.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.RightMenuObject
import com.valtemex.melody.api.restapi.model.ShareAiObject
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatcher
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.share.ShareUtil
import app.constants.IntentConst
import app.flutter.bridge.ProfileNavigator
import app.payment.cash.CashBottomDialog
import app.scheme.SchemeHandler
import app.ui.dialog.ai.RewardOrBuyDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WebUtil {

    @SuppressLint("JavascriptInterface")
    fun addCommonJsInterface(webView: WebView) {
        // Android injects an added object into the page only on the next page load, so this must
        // be called before `loadUrl`.
        webView.addJavascriptInterface(CommonJsInterface(webView.context, webView), "android")
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings(view: WebView?) {


        // A null view makes the whole block a no-op.
        view?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            blockNetworkImage = false
            // An HTTPS page will not load any HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_DEFAULT
            defaultTextEncodingName = "utf-8"
            // Appends to the existing agent string instead of replacing it, so calling this twice
            // on one view appends the marker twice.
            userAgentString =
                userAgentString + " appName/${MainApplication.getInstance().getString(R.string.webview_name)} appVersionCode:2"
        }


    }

    // Bridge exposed to page scripts under the name "android".
    class CommonJsInterface(val context: Context, val webView: WebView) {

        /**
         * Parses the string into a `Uri` and hands it to `SchemeHandler` tagged with source "js".
         * The call is dropped when no activity is on the stack.
         */
        @JavascriptInterface
        fun openScheme(scheme: String) {
            TrendLog.i("WebUtil", "open scheme:" + scheme)
            val activity = ActivityStackManager.getTopActivity() ?: return
            val schemeUri = Uri.parse(scheme)
            SchemeHandler.handleScheme(activity, schemeUri, "js")
        }


        @JavascriptInterface
        fun openPayDialog(diff: Long, coin: Long) {

            // The dialog is created and shown on the Main dispatcher because this call arrives on
            // a bridge thread.
            CoroutineScope(Dispatchers.Main).launch {
                val payDialog = CashBottomDialog()
                // With no top activity, the new dialog is discarded without being shown.
                val activity = ActivityStackManager.getTopActivity() ?: return@launch
                payDialog.arguments = Bundle().apply {
                    putLong(IntentConst.KEY_PAY_BALANCE_DIFF, diff)
                    putLong(IntentConst.KEY_COIN, coin)
                }
                // After a successful payment, calls the page's global `onPaySuccess` function.
                // Errors from `loadUrl` are only printed.
                payDialog.onPaySuccess = {
                    try {
                        webView.loadUrl("javascript:onPaySuccess()")
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                (activity as BaseActivity).supportFragmentManager.run {
                    // `showNow` commits synchronously, so the dialog is attached before the
                    // coroutine ends.
                    payDialog.showNow(this, "")
                }
            }

        }

        @JavascriptInterface
        fun closePage() {
            // A WebView hosted directly in an activity closes that activity. Otherwise its context
            // is treated as a themed wrapper, such as a dialog's.
            if (webView.context is Activity) {
                (webView.context as? Activity)?.finish()
            } else {
                // Unwraps one level of `ContextThemeWrapper` to reach the activity. `lastOrNull`
                // gives null when there are no fragments, and then nothing is dismissed.
                val fragment =
                    ((webView.context as ContextThemeWrapper).baseContext as? BaseActivity)
                        ?.supportFragmentManager
                        ?.fragments
                        ?.lastOrNull()
                if (fragment is DialogFragment) {
                    // `dismissAllowingStateLoss` also works after the activity's state has been
                    // saved.
                    fragment.dismissAllowingStateLoss()
                }
            }
        }

        @JavascriptInterface
        fun downloadImage(url: String) {

            // When the context is not a `BaseActivity`, the call does nothing.
            val activity = context as? BaseActivity

            activity?.runOnUiThread {
                // `PictureWatcher` handles the permission request, download and save on the UI
                // thread.
                PictureWatcher.requestPermissionAndDownloadAndSave(activity, url)
            }
        }


        @JavascriptInterface
        fun shareAiImage(jsonObj: String) {
            val gson = Gson()
            // The JSON is parsed on the bridge thread. Only the loading indicator and Glide work
            // are posted to the main looper.
            val shareAiObject = gson.fromJson(jsonObj, ShareAiObject::class.java)

            Handler(Looper.getMainLooper()).post {
                (context as? BaseActivity)?.loading()

                try {
                    Glide.with(context)
                        .asBitmap()
                        .load(shareAiObject.image ?: "")
                        .override(200, 200)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                (context as? BaseActivity)?.loaded()
                                // Shares the decoded bitmap through `ShareUtil`. The context must
                                // be a `BaseActivity` here.
                                ShareUtil.shareImageToWx(context as BaseActivity, resource)
                            }
                        })
                } catch (t: Throwable) {

                }
            }
        }

        @JavascriptInterface
        fun setRightMenu(jsonObj: String) {
            // Gson may return null, so every field is forwarded as nullable and
            // `DataWebViewActivity` interprets them.
            val rightMenuObject = Gson().fromJson(jsonObj, RightMenuObject::class.java)
            Handler(Looper.getMainLooper()).post {
                try {
                    // Only a `DataWebViewActivity` host shows a right menu. Any other context
                    // skips the call.
                    val dataWebViewActivity = context as? DataWebViewActivity
                    dataWebViewActivity?.setRightMenu(
                        rightMenuObject?.show,
                        rightMenuObject?.imageUrl,
                        rightMenuObject?.title,
                        rightMenuObject?.jsFunction
                    )
                } catch (t: Throwable) {
                }

            }
        }

        @JavascriptInterface
        fun jumpToImageHistory(){
            // Ignored unless the WebView lives in a `DataWebViewActivity`.
            val activity = (context as? DataWebViewActivity) ?: return
            activity.runOnUiThread {
                ProfileNavigator.openImageHistory(activity)
            }

        }

        @JavascriptInterface
        fun refreshImageHistory() {
            System.out.print("refreshImageHistory")
            Handler(Looper.getMainLooper()).post {
                // Broadcasts to every `SingleFlutterActivity` on the stack through its method
                // channel, with an empty argument. Other activities are skipped.
                ActivityStackManager.getActivityStack()?.forEach {
                    val targetActivity = (it as? SingleFlutterActivity) ?: return@forEach
                    targetActivity.engineBindings.channel.invokeMethod("refreshImageHistory","")
                }
            }
        }

        @JavascriptInterface
        fun jumpToRecharge() {
            val activity = (context as? DataWebViewActivity) ?: return
            // Opens the pay bonus page from the hosting `DataWebViewActivity`. Other hosts are
            // ignored.
            Routers.openPayBonusPage(activity)
        }

        @JavascriptInterface
        fun setDrawingId(drawingId: String) {
            TrendLog.i("WebUtil", "setDrawingId $drawingId")
            val activity = (context as? DataWebViewActivity) ?: return
            // The field is written on the main thread instead of the bridge thread.
            activity.runOnUiThread {
                activity.drawingId = drawingId
            }
        }

        @JavascriptInterface
        fun selectAiUser(jsonObj: String) {
            val gson = Gson()
            // If parsing yields null, nothing happens.
            val user = gson.fromJson(jsonObj, UserInfo::class.java)
            if (user != null) {
                // Updates the home activity's `aiChatFragment` on the UI thread. A missing home
                // activity or fragment makes this a no-op.
                ActivityStackManager.getHome()?.run {
                    runOnUiThread {
                        this.aiChatFragment?.setSelectedUser(user)
                    }
                }
            }


        }

        @JavascriptInterface
        fun rewardOrBuyDialog(withAd: Boolean) {
            // Uses the WebView's context rather than the constructor's `context`. The call is
            // ignored unless it is a `BaseActivity`.
            val activity = webView.context as? BaseActivity ?: return
            val rewardOrBuyDialog = RewardOrBuyDialog()

            rewardOrBuyDialog.setOnRechargeClick {
                // The dialog's own context is used to open the pay bonus page.
                Routers.openPayBonusPage(rewardOrBuyDialog.requireContext())
            }

            rewardOrBuyDialog.setOnAdClick { showAd(rewardOrBuyDialog, activity) }
            // The dialog is shown on the UI thread, and `showNow` commits synchronously.
            activity.runOnUiThread { rewardOrBuyDialog.showNow(activity.supportFragmentManager, "") }
        }

        private fun showAd(dialog: RewardOrBuyDialog, activity: BaseActivity) {
        }

        @JavascriptInterface
        fun uploadImage() {
            val activity = (context as? DataWebViewActivity) ?: return
            activity.runOnUiThread {
                // Starts the activity's picture selection flow, which is expected to feed the
                // chosen image back to the page.
                activity.clickPicSelectAction()
            }
        }

        @JavascriptInterface
        fun refreshAppUserInfo(){
            TrendLog.i("WebUtil", "refreshUserInfo")

            // The profile request runs on the IO dispatcher in `GlobalScope`, so it is not tied to
            // the page's lifetime. Only a successful result with a non-null user replaces the
            // current user info, and failures change nothing.
            GlobalScope.launch (Dispatchers.IO){
                val apiResult = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
                if(apiResult.isSuccess){
                    val userInfo = apiResult.result ?: return@launch
                    AccountManager.setCurrentUserInfo(userInfo)
                }
            }
        }
    }


}
