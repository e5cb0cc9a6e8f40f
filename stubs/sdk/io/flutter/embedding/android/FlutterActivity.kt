// Stand-in for Flutter's FlutterActivity: a plain Activity without a Flutter view; onCreate asks provideFlutterEngine for its engine, as the real one does.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    protected var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = provideFlutterEngine(this)
    }

    open fun provideFlutterEngine(context: Context): FlutterEngine? = null
}
