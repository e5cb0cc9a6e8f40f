// Stand-in for XUpdate's UpdateManager: asks updateUrl through the app's IUpdateHttpService, reads XUpdate's default JSON
// (Code, UpdateStatus, VersionCode, VersionName, ModifyContent, DownloadUrl) and shows a prompt; "update" downloads the file.
package com.xuexiang.xupdate

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import com.xuexiang.xupdate.entity.UpdateError
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import org.json.JSONObject
import java.io.File

class UpdateManager private constructor(private val builder: Builder) {

    class Builder(internal val context: Context) {
        internal var updateUrl = ""
        internal var themeColor = Color.RED
        internal var buttonTextColor = Color.WHITE

        fun updateUrl(updateUrl: String): Builder = apply { this.updateUrl = updateUrl }
        fun promptThemeColor(themeColor: Int): Builder = apply { this.themeColor = themeColor }
        fun promptButtonTextColor(buttonTextColor: Int): Builder = apply { this.buttonTextColor = buttonTextColor }
        fun update() = UpdateManager(this).check()
    }

    private val xUpdate = XUpdate.get()

    private fun check() {
        val service = xUpdate.httpService ?: return xUpdate.onFailure(UpdateError(UpdateError.CHECK_NET_REQUEST, "no IUpdateHttpService"))
        val callback = object : IUpdateHttpService.Callback {
            override fun onSuccess(result: String?) = onChecked(result)
            override fun onError(throwable: Throwable?) =
                xUpdate.onFailure(UpdateError(UpdateError.CHECK_NET_REQUEST, throwable?.message))
        }
        xUpdate.log(Log.DEBUG, "check ${builder.updateUrl} ${xUpdate.params}")
        if (xUpdate.isGet) service.asyncGet(builder.updateUrl, xUpdate.params, callback)
        else service.asyncPost(builder.updateUrl, xUpdate.params, callback)
    }

    private fun onChecked(result: String?) {
        if (result.isNullOrEmpty()) return xUpdate.onFailure(UpdateError(UpdateError.CHECK_JSON_EMPTY, "empty answer"))
        val json = try {
            JSONObject(result)
        } catch (e: Exception) {
            return xUpdate.onFailure(UpdateError(UpdateError.CHECK_PARSE, e.message))
        }
        // The app's own version is read from the versionCode param set through XUpdate.param, or 0
        // if it is absent. The real XUpdate instead compares VersionCode with the installed app's
        // version code.
        val currentVersion = (xUpdate.params["versionCode"] as? Number)?.toInt() ?: 0
        // UpdateStatus: 0 none, 1 optional, 2 forced.
        val status = json.optInt("UpdateStatus")
        if (json.optInt("Code") != 0 || status == 0 || json.optInt("VersionCode") <= currentVersion) {
            return xUpdate.onFailure(UpdateError(UpdateError.CHECK_NO_NEW_VERSION, json.optString("Msg")))
        }
        val dialog = AlertDialog.Builder(builder.context)
            .setTitle(json.optString("VersionName"))
            .setMessage(json.optString("ModifyContent"))
            .setCancelable(status != 2)
            .setPositiveButton(android.R.string.ok) { _, _ -> download(json.optString("DownloadUrl")) }
        if (status != 2) dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.show().getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
            setBackgroundColor(builder.themeColor)
            setTextColor(builder.buttonTextColor)
        }
    }

    private fun download(url: String) {
        val dir = File(builder.context.cacheDir, "xupdate").apply { mkdirs() }
        xUpdate.httpService?.download(url, dir.path, url.substringAfterLast('/').ifEmpty { "update.apk" },
            object : IUpdateHttpService.DownloadCallback {
                override fun onStart() = xUpdate.log(Log.DEBUG, "download $url")
                override fun onProgress(progress: Float, total: Long) {}
                // A finished download is only logged here, while the real XUpdate goes on to
                // install the downloaded APK.
                override fun onSuccess(file: File?) = xUpdate.log(Log.INFO, "downloaded $file")
                override fun onError(throwable: Throwable?) =
                    xUpdate.onFailure(UpdateError(UpdateError.DOWNLOAD_FAILED, throwable?.message))
            })
    }
}
