// Backend stand-in (test scope), the app update check (ASSISTANT_APP_CHECK_VERSION, open): the latest release is the
// seed's appUpdate (versionCode, versionName, updateStatus 0 none / 1 optional / 2 forced, modifyContent, downloadUrl).
// Two callers share the path, told apart by body: ApiService.checkUpdate {platform, version} gets the envelope with
// {updateStatus}, 0 when its version is the latest; XUpdate (UpdateHttpService) {versionCode, ...} gets XUpdate's
// default JSON (Code, UpdateStatus, VersionCode, VersionName, ModifyContent, DownloadUrl), UpdateStatus 0 when its
// versionCode is not older.
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.model.CheckUpdateBean

object UpdateRoutes : BackendArea {
    /** The latest release; a test may change it. */
    lateinit var latest: JsonObject

    override fun reset(seed: JsonObject) {
        latest = seed["appUpdate"].asJsonObject.deepCopy()
    }

    override fun install(server: BackendServer) = server.post(ApiEndpoints.ASSISTANT_APP_CHECK_VERSION, open = true) { req ->
        val status = latest["updateStatus"].asInt
        if (req.body.has("platform")) {
            val version = req.body["version"]?.takeUnless { it.isJsonNull }?.asString
            return@post CheckUpdateBean(if (version == latest["versionName"].asString) 0 else status)
        }
        val current = req.body["versionCode"]?.asInt ?: 0
        JsonObject().apply {
            addProperty("Code", 0)
            addProperty("UpdateStatus", if (current >= latest["versionCode"].asInt) 0 else status)
            addProperty("VersionCode", latest["versionCode"].asInt)
            addProperty("VersionName", latest["versionName"].asString)
            addProperty("ModifyContent", latest["modifyContent"].asString)
            addProperty("DownloadUrl", latest["downloadUrl"].asString)
        }.toString().toByteArray()
    }
}
