// Stand-in for Flutter's FlutterInjector: hands out the one FlutterLoader.
package io.flutter

import io.flutter.embedding.engine.loader.FlutterLoader

class FlutterInjector private constructor() {
    private val flutterLoader = FlutterLoader()

    fun flutterLoader() = flutterLoader

    companion object {
        private val instance = FlutterInjector()

        @JvmStatic
        fun instance() = instance
    }
}
