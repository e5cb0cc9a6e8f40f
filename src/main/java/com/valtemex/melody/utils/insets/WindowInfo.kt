package com.valtemex.melody.utils.insets

/**
 * System window insets, in pixels.
 */
data class WindowInfo(var left: Int, var top: Int, var right: Int, var bottom: Int)
