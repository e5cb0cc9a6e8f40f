package common.ui.util.density

import android.content.res.Resources

/**
 * dp to px as a Float, with the device's density.
 */
object ScreenUtils {

    @JvmStatic
    fun dp2pxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp2pxFloat(dp)

    @JvmStatic
    fun dp2px(dp: Float): Float = dp2pxFloat(dp)
}
