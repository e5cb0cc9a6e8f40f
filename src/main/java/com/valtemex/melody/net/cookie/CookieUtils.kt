package com.valtemex.melody.net.cookie

import com.valtemex.melody.web.cookie.CookieHelper

object CookieUtils {

    /** Syncs [cookie] into the WebView cookie store for [url]; call it before the page loads. */
    fun syncSSCookies(url: String, cookie: String) = CookieHelper.setCookie(url, cookie)
}
