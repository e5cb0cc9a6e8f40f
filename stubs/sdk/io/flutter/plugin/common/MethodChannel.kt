// Stand-in for Flutter's platform channels (MethodChannel, MethodCall, BinaryMessenger): no codec; a call goes as a MethodCall object, at once, to the handler set for the channel's name on the other end of the engine's pipe (see DartExecutor).
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

interface BinaryMessenger {
    fun send(channel: String, message: MethodCall, callback: MethodChannel.Result?)

    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, MethodCall(method, arguments), callback)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }
}
