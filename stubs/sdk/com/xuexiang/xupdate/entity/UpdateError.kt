// Stand-in for XUpdate's UpdateError: a failed check, download or a check that found no newer version.
package com.xuexiang.xupdate.entity

class UpdateError(val code: Int, val detailMsg: String?) : Throwable("[$code]:$detailMsg") {
    companion object {
        const val CHECK_NET_REQUEST = 2000
        const val CHECK_JSON_EMPTY = 2003
        const val CHECK_NO_NEW_VERSION = 2004
        const val CHECK_PARSE = 2006
        const val DOWNLOAD_FAILED = 4000
    }
}
