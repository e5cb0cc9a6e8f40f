// The start runner (not a test): runs the app on its host, Robolectric, as Android starts it. It starts the
// backend stand-in, launches the manifest's launcher intent, follows the pages it opens until one stays,
// prints that page and writes its screenshot to target/start-<Page>.png.
// mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=10001]
// -Dstart.user logs that seeded user in first (a stored token), so the app opens home instead of the login page.
package com.valtemex.melody.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        BackendServer.start()
        System.getProperty("start.user")?.toLongOrNull()?.let { AccountManager.setToken(BackendServer.issueToken(it)) }
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var page: Activity
        do {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName(intent.component!!.className) as Class<Activity>
            page = Robolectric.buildActivity(clazz, intent).setup().get()
            settle()
            intent = shadowOf(app).nextStartedActivity ?: break
        } while (true)
        settle()
        val fragments = (page as? FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName }
        println("AppStart: the app shows ${page.javaClass.name}" + if (fragments.isNullOrEmpty()) "" else " with $fragments")
        val root = page.window.decorView
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target", "start-${page.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStart: screenshot ${file.absolutePath}")
    }

    /** Lets the main looper run what the page posts, network answers included, for a while. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
