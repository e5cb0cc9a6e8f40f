// Stand-in for Flutter's FlutterLoader: no bundle is loaded here; the app bundle path is Flutter's default assets folder.
package io.flutter.embedding.engine.loader

class FlutterLoader {
    fun findAppBundlePath() = "flutter_assets"
}
