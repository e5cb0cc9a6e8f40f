// Stand-in for the Weibo open SDK (io.github.sinaweibosdk:core): the share result callback.
package com.sina.weibo.sdk.share

import com.sina.weibo.sdk.common.UiError

interface WbShareCallback {
    fun onComplete()
    fun onError(error: UiError)
    fun onCancel()
}
