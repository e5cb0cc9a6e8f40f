// Stand-in for Flutter's FlutterEngine and FlutterEngineGroup: no engine or renderer; an engine is its DartExecutor (the channel pipe and the entrypoint run, see dart/DartExecutor.kt).
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()

    fun destroy() {
        dartExecutor.destroyed = true
    }
}

class FlutterEngineGroup(context: Context) {
    fun createAndRunEngine(options: Options) = FlutterEngine(options.context).also {
        it.dartExecutor.executeDartEntrypoint(options.entrypoint, options.args)
    }

    class Options(internal val context: Context) {
        internal lateinit var entrypoint: DartExecutor.DartEntrypoint
        internal var args: List<String>? = null

        fun setDartEntrypoint(dartEntrypoint: DartExecutor.DartEntrypoint) = apply { entrypoint = dartEntrypoint }

        fun setDartEntrypointArgs(dartEntrypointArgs: List<String>) = apply { args = dartEntrypointArgs }
    }
}
