/*
 * Hosts AiWriteFragment in CommonActivity by passing the fragment's class name as an intent extra.
 * The test waits for the grid's three seeded cards and clicks the second one. That click must
 * start SingleFlutterActivity with the card's AI id, 20002, in the aiUserId extra, which the test
 * reads from Robolectric's record of started activities.
 */
package app.ui.aichat

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The AI writing grid (AiWriteFragment in the common page): its pages, and a card opens its AI's profile. */
@RunWith(RobolectricTestRunner::class)
class AiWriteFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theGridPages_andACardOpensItsAiProfile() {
        backend.login(10001)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CommonActivity::class.java).putExtra(IntentConst.KEY_FRAGMENT_CLASS, AiWriteFragment::class.java.name)
        val page = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        // The fragment is added after the activity starts, so the test polls for it.
        assertTrue(waitUntil { page.supportFragmentManager.fragments.firstOrNull() is AiWriteFragment })
        val grid = page.supportFragmentManager.fragments.first() as AiWriteFragment
        assertTrue(waitUntil { grid.adapter.data.map { it.title } == listOf("Night letters", "Bedtime story", "Study notes") })

        val rv = grid.requireView().findViewById<RecyclerView>(R.id.rv)
        // The row's view holder exists only after the grid has laid it out.
        assertTrue(waitUntil { rv.findViewHolderForAdapterPosition(1) != null })
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SingleFlutterActivity::class.java.name, started.component!!.className)
        // 0 is the default when the extra is absent, so a missing id fails the check.
        assertEquals(20002L, started.getLongExtra("aiUserId", 0))
    }
}
