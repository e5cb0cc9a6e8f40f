package com.valtemex.melody.weiget.adapter

/**
 * What a list page asks of its empty view: the empty or the error state, and which of its parts
 * show.
 */
interface IEmpty {
    fun showEmpty()

    fun showError()

    fun showRefreshBtn(show: Boolean)

    fun showEmptyText(show: Boolean)

    fun showRefreshSmallBtn(show: Boolean)

    fun rearrangePos()
}
