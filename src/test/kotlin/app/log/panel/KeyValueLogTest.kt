/*
 * Checks KeyValueLog's column padding and that each log call prints only the pairs added since the
 * previous one.
 */
package app.log.panel

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KeyValueLogTest {

    @Test
    fun keysArePaddedToOneColumn_andEachLogPrintsOnlyWhatCameSince() {
        val log = KeyValueLog.create(6).put("id", "7").put(value = "plain").put("longer_key", "x")
        log.log("KV")
        log.put("a", "b").log("KV")
        val printed = ShadowLog.getLogsForTag("KV")
        assertEquals(listOf(Log.INFO, Log.INFO), printed.map { it.type })
        // Width 6 pads "id" with four spaces, "longer_key" overflows unpadded, and a keyless put
        // prints its value alone. The second message holds only "a", padded with five spaces.
        assertEquals(listOf("id" + " ".repeat(4) + " = 7 \nplain \nlonger_key = x \n", "a" + " ".repeat(5) + " = b \n"), printed.map { it.msg })
    }
}
