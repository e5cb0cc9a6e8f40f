/*
 * Checks for and shows app updates through the XUpdate library. init must run once with the
 * Application first, since it sets the HTTP service and request parameters that update relies on.
 * checkUpdate asks the app's API off the main thread, then shows a toast or calls update on the
 * main thread.
 */
package com.valtemex.melody.utils.update

import android.app.Application
import android.graphics.Color

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.UpdateBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog

import com.xuexiang.xupdate.XUpdate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UpdateHelper {

    private val TAG = "Update"

    /**
     * Requests go out as POST with versionCode fixed at 2 and an empty ext object.
     */
    fun init(application: Application){
        //全局初始化
        XUpdate.get()
                .debug(false)
                .isWifiOnly(false)
                .isGet(false)
                .param("versionCode", 2)
                .param("ext", Any())
                .isAutoMode(false)
                .setOnUpdateFailureListener {
                    TrendLog.e(TAG, it.detailMsg)
                }
                .supportSilentInstall(true)
                .setIUpdateHttpService(UpdateHttpService())
                .setILogger({ _: Int, tag: String?, message: String?, throwable: Throwable? ->
                    throwable?.printStackTrace()
                    // The priority argument is dropped, so every XUpdate log line is written at
                    // error level.
                    TrendLog.e(tag, message)
                })
                .init(application)//初始化更新组件
    }

    fun update(activity: BaseActivity){
        XUpdate.newBuild(activity)
                .updateUrl("/assistant/app/check-version")
                .promptThemeColor(activity.resources.getColor(R.color.pink_f6a7d7))
                .promptButtonTextColor(Color.WHITE)
                .update()
    }

    fun checkUpdate(activity: BaseActivity){
        GlobalScope.launch {
            try {
                val result = kotlin.runCatching {
                    // runCatching turns any thrown request or conversion error into null, so that
                    // case shows the error toast with a null exception; 2 matches the versionCode
                    // given to XUpdate in init.
                    RequestManager.getInstance().apiService.checkUpdate(UpdateBody(2, null)).dataConvert()
                }.getOrNull()
                if(result == null || !result.isSuccess){
                    withContext(Dispatchers.Main){
                        activity.showErrorToast(result?.exception)
                    }
                    return@launch
                }
                GlobalScope.launch(Dispatchers.Main) ui@{
                    //网络错误
                    if(!result.isSuccess || result.result == null){
                        // Only successful results reach here, so this fires when the response has
                        // no result, falling back to net_error when there is no exception message.
                        activity.showToast(result.exception?.message?:activity.getString(R.string.net_error))
                        return@ui
                    }
                    // An updateStatus of 0 ends with the passed toast; any other value, including
                    // null, falls through to update, which makes XUpdate query the check-version
                    // endpoint again.
                    val data = result.result
                    //不需要更新
                    if(data?.updateStatus == 0){
                        activity.showToast(activity.getString(R.string.check_update_passed))
                        return@ui
                    }
                    //需要更新
                    update(activity)
                }
            }catch (e: Throwable){
                // failures of the update check are ignored
            }
        }
    }
}
