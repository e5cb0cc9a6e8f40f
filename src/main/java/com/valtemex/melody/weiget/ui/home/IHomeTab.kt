package com.valtemex.melody.weiget.ui.home

/**
 * A tab of the home bottom bar.
 */
interface IHomeTab {
    fun showDot(show: Boolean)

    fun setColor(selectedColor: Int, unSelectedColor: Int)

    fun selected(isSelected: Boolean)
}
