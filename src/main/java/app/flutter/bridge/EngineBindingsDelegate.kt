package app.flutter.bridge

/**
 * The native page behind an EngineBindings: answers the calls its Flutter page makes on the
 * "multiple-flutters" channel.
 */
interface EngineBindingsDelegate {
    /** JSON the Dart side starts with and asks for again through fetchNativeData. */
    fun nativeData(): String

    fun openWeb(url: String)

    fun closeNativePage()

    fun aiUserId(): Long

    fun next()

    fun downloadImage(url: String)

    fun jumpToRecharge()
}
