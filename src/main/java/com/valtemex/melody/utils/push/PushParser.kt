/*
 * Turns push and in-app message payloads into app actions: opening web pages, column, user or fans
 * screens, refreshing the stored user profile, uploading zipped logs, or logging out. The public
 * click handlers try a scheme first, then an h5 URL, and otherwise fall back to a numeric event
 * type with JSON params, which parseJson dispatches. Scheme and URL opens are posted to the main
 * looper after 200 ms and read the top activity only when the callback runs. parseNotification
 * adds extra side effects on top of parseJson. The click handlers and parseNotification catch
 * every Throwable and print it, so a bad payload is dropped.
 */
package com.valtemex.melody.utils.push

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.base.helper.newusergift.NewUserGiftManager
import app.scheme.SchemeHandler
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.LogRecorder
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers.toColumnActivity
import com.valtemex.melody.utils.router.Routers.toFansActivity
import com.valtemex.melody.utils.router.Routers.toMatureUserActivity
import com.valtemex.melody.utils.router.Routers.toSplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object PushParser {

    /**
     * Maps an event type code to one action, and codes not listed do nothing. Codes 101 and 701 to
     * 703 both open params.webUrl. Params may be null, and each helper then does nothing.
     */
    private fun parseJson(eventType: Int, params: JSONObject?, source: String) {
        when (eventType) {
            101 -> { // 点击跳转H5
                openUrl(params)
            }

            9999 -> {
                uploadZipFile()
            }

            1213, 1214 -> {
                TrendLog.d("push", "detail begin to get userInfo")
                // The account is read on the main looper and the network fetch runs on the IO
                // dispatcher. A successful response with a non-null result replaces the stored
                // current user. Failures in either the request or the store are logged and not
                // rethrown.
                Handler(Looper.getMainLooper()).post {
                    val userId = AccountManager.getCurrentUserInfo().userId
                    GlobalScope.launch(Dispatchers.IO) {
                        runCatching {
                            val ret = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
                            if (ret.isSuccess && ret.result != null) {
                                runCatching {
                                    TrendLog.d("push", "zheli wo shoudao le push")
                                    AccountManager.setCurrentUserInfo(ret.result ?: return@launch)
                                }.onFailure {
                                    TrendLog.e("TAG_FORBIDDEN", "err:${it.message}")
                                }
                            }
                        }.onFailure {
                            TrendLog.e("TAG_FORBIDDEN", "err1:${it.message}")
                        }
                    }
                }
            }

            201, 202, 203 -> {
                openColumn(params, source)
            }

            301, 303, 305 -> {
                openUser(params)
            }

            302 -> {
                openMyFans()
            }

            304-> {
                openColumnFans(params)
            }

            701, 702, 703 -> {
                openUrl(params)
            }
        }
    }

    /**
     * GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so the synchronous zip
     * does not block the caller's thread. The upload path is keyed by the current nickname, and
     * the result is only logged.
     */
    fun uploadZipFile(){
        GlobalScope.launch {
            val file = LogRecorder.zipLogsSync(MainApplication.getInstance())
            OSSUploadHelper().uploadWithPath(
                file,
                "android_log/${AccountManager.getCurrentUserInfo().nickname}",
                callback = { ret, _ ->
                    TrendLog.i("Log", "上传日志结果：$ret")
                }
            )
        }
    }

    private fun openColumn(params: JSONObject?, source: String) {
        // optLong returns 0 when the key is missing or not numeric, so columnId is null only when
        // params is null. For {} it becomes 0, and navigation still happens.
        val columnId = params?.optLong("columnId")
        if (columnId != null) {
            ActivityStackManager.getTopActivity()?.let { toColumnActivity(it, columnId, source = source) }
        }
    }

    private fun openUser(params: JSONObject?) {
        // As in openColumn, a missing userId yields 0 rather than null.
        val uid = params?.optLong("userId")
        if (uid != null) {
            ActivityStackManager.getTopActivity()?.let { toMatureUserActivity(it, uid) }
        }
    }

    private fun openMyFans() {
        // Navigation happens only when the top activity is a BaseActivity, and it opens the fans
        // list of the current user.
        val topActivity = ActivityStackManager.getTopActivity()
        if (topActivity is BaseActivity) {
            toFansActivity(topActivity, AccountManager.getCurrentUserInfo().userId)
        }
    }

    private fun openColumnFans(params: JSONObject?){
        val columnId = params?.optLong("columnId")
    }

    private fun openUrl(params: JSONObject?) {
        // optString returns "" for a missing key, so any non-null params reach CommonUtil.openUrl.
        val webUrl = params?.optString("webUrl")
        if (webUrl != null) {
            CommonUtil.openUrl(MainApplication.getInstance(), webUrl, "")
        }
    }

    private fun doLogout() {
        // The top activity is sent to splash and finished before the account is logged out. With
        // no top activity, only the logout runs.
        ActivityStackManager.getTopActivity()?.run {
            toSplashActivity(this)
            finish()
        }
        AccountManager.logoutAndQuitChannels()
    }

    /**
     * 处理通知
     */
    private fun parseNotification(eventType: Int, params: JSONObject?, source: String) {

        // Only positive event types notify the gift manager, post "all_notification" and go
        // through parseJson. The second when runs regardless, so 901 logs out even alongside that
        // dispatch. Example: 403 notifies the gift manager, posts "all_notification", parseJson
        // matches nothing, then "room_notification" carries the roomId, or 0 if it is missing.
        Log.i("TAG", "eventType:$eventType")
        try {
            if (eventType > 0) {
                NewUserGiftManager.onPushReceived(1)
                LiveEventBus.get().with("all_notification").postValue(true)
                parseJson(eventType, params, source)
            }
            when(eventType){
                403,404 ->{  //更新 房间信息
                    // roomId is null only if params is null, and null is then posted as the value.
                    val roomId = params?.optLong("roomId")
                    LiveEventBus.get().with("room_notification").postValue(roomId)
                }
                901 -> {
                    doLogout()
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 处理push点击
     */
    fun parseNotificationClick(scheme: String?, h5Url: String?, eventType: Int?, params: JSONObject?, source: String) {

        try {
            TrendLog.d("scheme", "uri:$scheme")
            TrendLog.d("scheme", "h5url:$h5Url")

            //scheme
            if (!scheme.isNullOrEmpty()) {
                // Each branch returns, so a non-empty scheme wins over h5Url, which wins over
                // eventType. The top activity is looked up 200 ms later, not at click time.
                Handler(Looper.getMainLooper()).postDelayed({
                    val act = ActivityStackManager.getTopActivity()
                    if (act != null) {
                        SchemeHandler.handleScheme(act, Uri.parse(scheme), source)
                    } else {
                        TrendLog.d("scheme", "there is no top activity")
                    }
                }, 200)
                return
            }

            //h5url
            if (!h5Url.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val act = ActivityStackManager.getTopActivity()
                    CommonUtil.openUrl(act, h5Url, "")
                }, 200)
                return
            }

            //eventType and params
            val t = eventType ?: 0
            val p = params ?: JSONObject()
            TrendLog.d("scheme", "t:$t")
            TrendLog.d("scheme", "p:$p")
            parseNotification(t, p, source)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 处理应用内点击
     * @param extra 消息体
     */
    fun parseInAppClick(extra: String, source: String) {
        try {
            TrendLog.d("inclick", "extra:$extra")

            // Malformed extra throws a JSONException, which the catch below swallows.
            val json = JSONObject(extra)

            val scheme = json.optString("scheme", "")
            if (scheme.isNotEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val act = ActivityStackManager.getTopActivity()
                    if (act != null) {
                        SchemeHandler.handleScheme(act, Uri.parse(scheme), source)
                    } else {
                        TrendLog.d("inclick", "there is no top activity")
                    }
                }, 200)
                return
            }

            val h5Url = json.optString("h5Url", "")
            if (h5Url.isNotEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    CommonUtil.openUrl(ActivityStackManager.getTopActivity(), h5Url, "")
                }, 200)
                return
            }

            val eventType: Int = json.optInt("eventType")
            // optString returns "{}" when params is absent. A nested object comes back as its
            // string form and is parsed again, and non-JSON text throws into the catch.
            val params: JSONObject = JSONObject(json.optString("params", "{}"))
            // Unlike notification clicks, this skips parseNotification, so no gift notice, bus
            // events, room update or logout happen here.
            parseJson(eventType, params, source)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleCustomMsg(customMsg: CustomMsg) {
        // Handles the same 9999 and 1213/1214 codes as parseJson. The profile is stored only when
        // the response succeeds and its result is non-null.
        when (customMsg.type) {
            9999 -> {
                uploadZipFile()
            }
            1213, 1214 -> {
                Handler(Looper.getMainLooper()).post {
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val ret = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
                            if (ret.isSuccess) {
                                ret.result?.let {
                                    AccountManager.setCurrentUserInfo(it)
                                }
                            }
                        } catch (e: Throwable) {
                            TrendLog.e("tag_forbidden", "handler.1213:${e.message}")
                        }
                    }
                }
            }
        }
    }
}
