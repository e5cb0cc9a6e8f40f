package com.valtemex.melody

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.services.FileDownloadService
import com.valtemex.melody.im.em.EmHelper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (its clock too) while background work (network, IO) goes on, until [done] holds or
 * [timeoutMs] passes; returns whether it held.
 */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/**
 * Runs what the main looper has due within [ms] milliseconds of its clock (by default a pending frame moves that clock
 * on by itself, so an idle runs an animation to its end).
 */
fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * The IM logged out, as at a fresh start: a login an earlier test left unanswered (its answer went with that test's
 * looper queue) keeps EmHelper "logging in".
 */
fun resetEm() {
    EmHelper.getInstance().logout()
    EmHelper::class.java.getDeclaredField("mStatus").apply { isAccessible = true }.set(EmHelper.getInstance(), null)
}

/** Lets the main looper and background work run for [ms] milliseconds. */
fun settle(ms: Long = 500) {
    waitUntil(ms) { false }
}

/**
 * Binds FileDownloader's service in this process, as Android would bind it, afresh for this test (a binding and
 * message receiver left by an earlier test of the same JVM would swallow the answers).
 */
fun bindFileDownloader() {
    val app = RuntimeEnvironment.getApplication()
    FileDownloader.getImpl().unBindService()
    val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent())
    )
    MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
}

/** The first view of [type] under this group, depth first. */
fun <T : View> ViewGroup.find(type: Class<T>): T? = (0 until childCount).map { getChildAt(it) }
    .firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else (it as? ViewGroup)?.find(type) }

/** What [block] leaves to this thread's uncaught-exception handler, where a failed main-thread coroutine ends up. */
fun uncaught(block: () -> Unit): List<Throwable> {
    val thrown = ArrayList<Throwable>()
    val handler = Thread.currentThread().uncaughtExceptionHandler
    Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
    try {
        block()
    } finally {
        Thread.currentThread().uncaughtExceptionHandler = handler
    }
    return thrown
}

/** Secure pages in [web] get no plain-http content, not even after a certificate error. */
fun assertNoPlainHttpContent(web: WebView) {
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    shadowOf(web).webViewClient.onReceivedSslError(web, null, null)
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
}
