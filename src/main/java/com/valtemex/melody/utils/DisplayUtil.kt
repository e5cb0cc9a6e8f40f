package com.valtemex.melody.utils

import android.content.Context
import android.content.res.Resources
import common.ui.util.density.ScreenUtils

object DisplayUtil {

    /** The screen's width in px; without a context, the system's display metrics. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    @JvmStatic
    fun dp2px(dp: Float): Int = (ScreenUtils.dp2pxFloat(dp) + 0.5f).toInt()

    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics
}
