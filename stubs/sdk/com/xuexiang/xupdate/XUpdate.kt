// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served): the global settings the app calls; the check itself runs in UpdateManager.
package com.xuexiang.xupdate

import android.app.Application
import android.content.Context
import android.util.Log
import com.xuexiang.xupdate.entity.UpdateError
import com.xuexiang.xupdate.listener.OnUpdateFailureListener
import com.xuexiang.xupdate.logs.ILogger
import com.xuexiang.xupdate.proxy.IUpdateHttpService

class XUpdate private constructor() {
    internal var application: Application? = null
    internal var isDebug = false
    /**
     * This flag is stored only, so the check runs on any network. The real XUpdate reports an
     * error instead of checking when this flag is true and Wi-Fi is off.
     */
    internal var isWifiOnly = true
    internal var isGet = true
    /**
     * This flag is stored only, so the stub shows the prompt every time, unlike the real XUpdate's
     * auto mode.
     */
    internal var isAutoMode = false
    internal var supportSilentInstall = false
    internal val params = LinkedHashMap<String, Any>()
    internal var httpService: IUpdateHttpService? = null
    private var failureListener: OnUpdateFailureListener? = null
    private var logger: ILogger? = null

    fun debug(isDebug: Boolean): XUpdate = apply { this.isDebug = isDebug }
    fun isWifiOnly(isWifiOnly: Boolean): XUpdate = apply { this.isWifiOnly = isWifiOnly }
    fun isGet(isGet: Boolean): XUpdate = apply { this.isGet = isGet }
    fun isAutoMode(isAutoMode: Boolean): XUpdate = apply { this.isAutoMode = isAutoMode }
    fun param(key: String, value: Any): XUpdate = apply { params[key] = value }
    fun supportSilentInstall(supportSilentInstall: Boolean): XUpdate = apply { this.supportSilentInstall = supportSilentInstall }
    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener): XUpdate = apply { failureListener = listener }
    fun setIUpdateHttpService(service: IUpdateHttpService): XUpdate = apply { httpService = service }
    fun setILogger(logger: ILogger): XUpdate = apply { this.logger = logger }
    fun init(application: Application) {
        this.application = application
        log(Log.INFO, "XUpdate init")
    }

    internal fun onFailure(error: UpdateError) {
        log(Log.ERROR, error.detailMsg, error)
        failureListener?.onFailure(error)
    }

    internal fun log(priority: Int, message: String?, t: Throwable? = null) {
        if (isDebug || priority >= Log.ERROR) logger?.log(priority, "XUpdate", message, t)
    }

    companion object {
        private val instance = XUpdate()

        @JvmStatic
        fun get(): XUpdate = instance

        @JvmStatic
        fun newBuild(context: Context): UpdateManager.Builder = UpdateManager.Builder(context)
    }
}
