/*
 * Checks that breakdownBundle's per-key sizes agree with bundleSize, and that measuring leaves the
 * bundle's values readable.
 */
package app.fragment.bundle

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleSizeTest {

    @Test
    fun breakdownGivesEachKeysParcelBytes_andLeavesTheBundleWhole() {
        val bundle = Bundle().apply { putString("name", "x".repeat(100)); putInt("n", 1) }
        val total = bundleSize(bundle)
        val breakdown = breakdownBundle(bundle)
        val sizes = breakdown.entries.associate { it.name to it.size }
        assertEquals(total, breakdown.size)
        assertEquals(setOf("name", "n"), sizes.keys)
        // A 100-character string takes over 200 bytes because a parcel writes strings as UTF-16;
        // the Int entry stays small.
        assertTrue("$sizes", sizes.getValue("name") > 200 && sizes.getValue("n") in 1..32)
        // The empty bundle's own overhead is subtracted, so the per-key sizes sum to exactly the
        // rest.
        assertEquals(total - bundleSize(Bundle()), sizes.values.sum())
        assertEquals("x".repeat(100) to 1, bundle.getString("name") to bundle.getInt("n"))
    }
}
