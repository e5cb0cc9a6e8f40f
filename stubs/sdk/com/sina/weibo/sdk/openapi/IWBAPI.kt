// Stand-in for the Weibo open SDK (io.github.sinaweibosdk:core): the API the app talks to. There is no Weibo client
// here, so an accepted share is kept in WBAPIFactory.sharedMessages in place of being handed to the client.
package com.sina.weibo.sdk.openapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.share.WbShareCallback

interface IWBAPI {
    fun registerApp(context: Context, authInfo: AuthInfo)
    fun shareMessage(activity: Activity, message: WeiboMultiMessage, onlyClient: Boolean)
    fun doResultIntent(intent: Intent?, callback: WbShareCallback)
}

object WBAPIFactory {
    /** Every message a share handed over, oldest first. */
    @JvmStatic
    val sharedMessages: MutableList<WeiboMultiMessage> = mutableListOf()

    @JvmStatic
    fun createWBAPI(context: Context): IWBAPI = object : IWBAPI {
        private var authInfo: AuthInfo? = null
        private var pending: WeiboMultiMessage? = null

        override fun registerApp(context: Context, authInfo: AuthInfo) {
            this.authInfo = authInfo
        }

        /** Refuses (IllegalStateException) before registerApp or for a message with nothing in it. */
        override fun shareMessage(activity: Activity, message: WeiboMultiMessage, onlyClient: Boolean) {
            check(authInfo != null) { "registerApp first" }
            check(message.textObject != null || message.imageObject != null || message.mediaObject != null) { "empty message" }
            pending = message
            sharedMessages.add(message)
        }

        override fun doResultIntent(intent: Intent?, callback: WbShareCallback) {
            if (pending != null) callback.onComplete() else callback.onError(UiError(-1, "no share", null))
            pending = null
        }
    }
}
