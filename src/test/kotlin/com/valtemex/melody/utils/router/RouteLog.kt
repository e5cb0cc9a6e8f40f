package com.valtemex.melody.utils.router

import android.content.Intent
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.utils.manager.ActivityStackManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Where the app went: the pages it started, and the ARouter paths no page of the app holds (ARouter's warning). */
object RouteLog : ILogger {
    private val lost = CopyOnWriteArrayList<String>()
    private val lostPath = Regex("no route match the path \\[([^]]*)]")

    /** Forgets what was started or asked for before, and empties the page stack other tests left. */
    fun start() {
        ARouter.setLogger(this)
        ActivityStackManager.getActivityStack()?.clear()
        started()
        paths()
    }

    /** The ARouter paths asked for since the last call. */
    fun paths(): List<String> = lost.toList().also { lost.clear() }

    /** The intents started since the last call, oldest first. */
    fun started(): List<Intent> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    override fun warning(tag: String?, message: String?) {
        lostPath.find(message.orEmpty())?.let { lost += it.groupValues[1] }
    }

    override fun showLog(isShowLog: Boolean) {}
    override fun showStackTrace(isShowStackTrace: Boolean) {}
    override fun debug(tag: String?, message: String?) {}
    override fun info(tag: String?, message: String?) {}
    override fun error(tag: String?, message: String?) {}
    override fun error(tag: String?, message: String?, e: Throwable?) {}
    override fun monitor(message: String?) {}
    override fun isMonitorMode() = false
    override fun getDefaultTag() = "ARouter"
}
