/*
 * Starts one Flutter engine from the shared engine group at the given Dart entrypoint and links it
 * to native code over a method channel. Construction creates and runs the engine and passes the
 * delegate's native data as the entrypoint argument. Attach then subscribes to DataModel, sends
 * the current count and routes Dart calls to the delegate; detach reverses these steps. While the
 * binding is attached, every counter change reaches Dart as setCount.
 */
package app.flutter.bridge

import android.app.Activity
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class EngineBindings(activity: Activity,val delegate:EngineBindingsDelegate,entrypoint:String) : DataModelObserver {

    val engine: FlutterEngine
    val channel: MethodChannel

    init {
        val engines : FlutterEngineGroup = ProfileNavigator.engines
        val options =  DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint)
        val initialArgs : List<String> = listOf(delegate.nativeData())
        engine = engines.createAndRunEngine(FlutterEngineGroup.Options(activity).setDartEntrypoint(options).setDartEntrypointArgs(initialArgs))

        // Dart code must open a channel with this same name to exchange calls with this binding.
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, "multiple-flutters")
    }

    /**
     * DataModelObserver
     */

    override fun onCountUpdate(newCount: Int) {
        channel.invokeMethod("setCount", newCount)
    }

    /**
     * Functions for binding to engine
     */

    fun attach() {
        DataModel.getInstance().addObserver(this)
        // Sends the present value at once, because the observer hears only later changes.
        channel.invokeMethod("setCount", DataModel.getInstance().counter)
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "fetchNativeData" -> {
                    result.success(this.delegate.nativeData())
                }
                "openWeb" -> {
                    // The argument is cast to String, so any other type throws a
                    // ClassCastException here.
                    this.delegate.openWeb(call.arguments as String)
                    result.success(null)
                }
                "closeNativePage" -> {
                    this.delegate.closeNativePage()
                    result.success(null)
                }
                "fetchAiUserId"->{
                    result.success(this.delegate.aiUserId())
                }
                "next" -> {
                    this.delegate.next()
                    result.success(null)
                }
                "downloadImage" -> {
                    this.delegate.downloadImage(call.arguments as String)
                    result.success(null)
                }
                "jumpToRecharge" -> {
                    this.delegate.jumpToRecharge()
                    result.success(null)
                }
                "incrementCount" -> {
                    // The increment runs through the counter setter, so every observer, this
                    // binding included, then receives setCount with the new value.
                    DataModel.getInstance().counter++
                    result.success(null)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    fun detach() {
        engine.destroy()
        DataModel.getInstance().removeObserver(this)
        channel.setMethodCallHandler(null)
    }

}
