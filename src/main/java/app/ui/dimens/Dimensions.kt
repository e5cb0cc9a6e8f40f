/*
 * Converts dp to pixels using the system display density.
 */
package app.ui.dimens

import android.content.res.Resources

/**
 * Result is a Float; at density 2.0, 16 dp gives 32.0.
 */
fun dpToPx(
    dp: Int,
) = dp * Resources.getSystem().displayMetrics.density
