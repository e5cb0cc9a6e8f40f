package com.valtemex.melody.viewmodel

/**
 * The paging state of a list request: the page to load next, and whether it is a pull refresh.
 */
class PageParams {
    var isPull: Boolean = false
    var page: Int = 1
}
