package app.flutter.bridge

import android.app.Activity
import android.content.Intent
import com.valtemex.melody.MainApplication
import com.valtemex.melody.flutter.SingleFlutterActivity
import io.flutter.embedding.engine.FlutterEngineGroup

/**
 * Opens the app's Flutter pages, each in a SingleFlutterActivity with its own engine.
 */
object ProfileNavigator {

    /**
     * Every page's engine comes from this one group, so engines after the first share its
     * resources.
     */
    val engines by lazy { FlutterEngineGroup(MainApplication.getInstance()) }

    /**
     * The AI user's profile runs at the default entrypoint "main", which asks for the id through
     * fetchAiUserId.
     */
    fun openProfile(activity: Activity, aiUserId: Long) {
        activity.startActivity(Intent(activity, SingleFlutterActivity::class.java).putExtra("aiUserId", aiUserId))
    }

    fun openImageHistory(activity: Activity) {
        activity.startActivity(Intent(activity, SingleFlutterActivity::class.java).putExtra("entrypoint", "imageHistory"))
    }
}
