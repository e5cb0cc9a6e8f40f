package common.ui.util.density

/**
 * dp to px (rounded) with the device's density, and the bit-flag helpers kept with it.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(dp: Int): Int = (ScreenUtils.dp2pxFloat(dp.toFloat()) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun hasFlag(value: Int, flag: Int): Boolean = (value and flag) == flag

    @JvmStatic
    fun removeFlag(value: Int, flag: Int): Int = value and flag.inv()
}
