/*
 * Hosts a Flutter screen whose engine comes from EngineBindings, built for the entrypoint and AI
 * user id taken from the launching intent. The activity pushes calls into Flutter over the
 * bindings' channel (token refresh, consultation JSON). It also answers Flutter's callbacks by
 * opening native pages, downloading images or returning configuration.
 */
package com.valtemex.melody.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.flutter.bridge.EngineBindings
import app.flutter.bridge.EngineBindingsDelegate
import com.alibaba.fastjson.JSON
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatcher
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Description: flutter
 */
class SingleFlutterActivity : FlutterActivity(),EngineBindingsDelegate {

    /**
     * Lazy, so it is built only on first use; entrypoint must already be set by then, because its
     * value is captured when the bindings are constructed.
     */
    val engineBindings by lazy {
        EngineBindings(this, this, entrypoint)
    }

    // flutter入口
    var entrypoint = ""

    // ai用户id
    var aiUserId: Long = 0L


    //region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before engineBindings is first touched below; without the extra, the Dart
        // entrypoint falls back to "main".
        entrypoint = intent.getStringExtra("entrypoint") ?: "main"

        aiUserId = intent.getLongExtra("aiUserId", 0L)
        // Attached before super.onCreate because FlutterActivity asks provideFlutterEngine for its
        // engine during that call.
        engineBindings.attach()
        super.onCreate(savedInstanceState)
        ActivityStackManager.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.removeActivity(this, true, false)
        engineBindings.detach()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so Flutter holds the current token again after the user comes back
        // from other pages.
        engineBindings.channel.invokeMethod("updateToken", AccountManager.token)
    }
    //endregion

    /**
     * 调用flutter的onConsultation方法
     */
    fun onConsultation(json:String){
        engineBindings.channel.invokeMethod("onConsultation", json)
    }

    //region flutter调用native接口实现

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun aiUserId(): Long {
        return aiUserId
    }

    override fun openWeb(url: String) {
        Routers.openTokenWeb(this, url, showTitle = true)
    }

    override fun downloadImage(url: String) {
        PictureWatcher.downloadFileAndSave(this, url)
    }

    override fun next() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun closeNativePage() {
        finish()
    }

    /**
     * Builds a map of request headers, the base URL, the package name and the main tint colour as
     * an int, then serialises it into one JSON string for Flutter.
     */
    override fun nativeData(): String {
       val jsonData= mapOf<String, Any>(
           "headers" to RequestManager.getInstance().createHeaders(),
           "baseUrl" to "https://api.melody.example",
           "packageName" to "com.example.aibeauty",
           "main_tint" to ContextCompat.getColor(MainApplication.getInstance(),R.color.main_tint)
        )
        return JSON.toJSONString(jsonData)
    }

    override fun jumpToRecharge() {
        Routers.openPayBonusPage(this)
    }

    //endregion
}
