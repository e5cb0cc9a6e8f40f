package com.valtemex.melody.web.cookie

import android.webkit.CookieManager

/**
 * Hands cookies to the WebView's cookie store, so a page's requests carry them.
 */
object CookieHelper {

    /** [cookie] is one "name=value" pair, set for [url]'s host and written to storage at once. */
    fun setCookie(url: String, cookie: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookie)
        cookieManager.flush()
    }
}
