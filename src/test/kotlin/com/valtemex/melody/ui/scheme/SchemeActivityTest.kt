/*
 * Checks that a deep link reaches SchemeActivity through the manifest's intent filter and opens
 * the linked page. MainActivity is put first only when no home page is running. RouteLog records
 * started activities, and pagesOpened collects them until enough have appeared.
 */
package com.valtemex.melody.ui.scheme

import android.content.Intent
import android.net.Uri
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    @get:Rule
    val backend = BackendRule()

    /** The link as the system hands it over: the app's page that the manifest's filter names for it. */
    private fun openLink(link: String) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving the intent through the package manager proves the filter matches before the
        // activity is built with the resolved class.
        val page = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(SchemeActivity::class.java.name, page)
        Robolectric.buildActivity(SchemeActivity::class.java, intent.setClassName(app, page)).setup()
    }

    private fun pagesOpened(count: Int): List<String> {
        val opened = ArrayList<String>()
        // The block appends whatever RouteLog reports and stops once count pages are in, keeping
        // their start order. If 2000 ms pass first, the shorter list is returned for the assertion
        // to reject.
        waitUntil(2000) { opened.addAll(RouteLog.started().map { it.component!!.className }); opened.size >= count }
        return opened
    }

    @Test
    fun deepLinkOpensItsPage_homeFirstWhenNotOnTheStack() {
        backend.login(10001)
        RouteLog.start()
        openLink("demo://app.example/app/bonus")
        assertEquals(listOf(MainActivity::class.java.name, BonusActivity::class.java.name), pagesOpened(2))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Reading the log here drops the MainActivity start above, so the next check sees only
        // what the link opens.
        RouteLog.started()
        openLink("demo://app.example/app/bonus")
        assertEquals(listOf(BonusActivity::class.java.name), pagesOpened(1))
        assertTrue(RouteLog.started().isEmpty())
    }
}
