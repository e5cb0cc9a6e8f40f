// Stand-in for Flutter's DartExecutor: no Dart VM. Running an entrypoint calls the function a test (acting as the Dart app) registered under its name in `entrypoints`, with the Dart end of this engine's channel pipe (`dartMessenger`) and the entrypoint args; `binaryMessenger` is the native end.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor {
    class DartEntrypoint(pathToBundle: String, val dartEntrypointFunctionName: String)

    private val nativeHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** A destroyed engine's channels carry nothing. */
    internal var destroyed = false

    val binaryMessenger: BinaryMessenger = End(nativeHandlers, dartHandlers)

    /** Not in the SDK: the Dart side's end of the pipe. */
    val dartMessenger: BinaryMessenger = End(dartHandlers, nativeHandlers)

    fun executeDartEntrypoint(dartEntrypoint: DartEntrypoint, dartEntrypointArgs: List<String>?) {
        entrypoints[dartEntrypoint.dartEntrypointFunctionName]?.invoke(dartMessenger, dartEntrypointArgs.orEmpty())
    }

    private inner class End(
        private val own: MutableMap<String, MethodChannel.MethodCallHandler>,
        private val other: Map<String, MethodChannel.MethodCallHandler>,
    ) : BinaryMessenger {
        override fun send(channel: String, message: MethodCall, callback: MethodChannel.Result?) {
            if (destroyed) return
            val handler = other[channel]
            // As in Flutter, a call that no handler takes answers "not implemented".
            if (handler == null) callback?.notImplemented() else handler.onMethodCall(message, callback ?: noReply)
        }

        override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
            if (handler == null) own.remove(channel) else own[channel] = handler
        }
    }

    companion object {
        /** Not in the SDK: the Dart app's entrypoints by function name, as its bundle would hold them. */
        @JvmField
        val entrypoints = HashMap<String, (BinaryMessenger, List<String>) -> Unit>()

        private val noReply = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun notImplemented() {}
        }
    }
}
