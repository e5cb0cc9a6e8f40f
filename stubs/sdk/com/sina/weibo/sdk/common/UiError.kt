// Stand-in for the Weibo open SDK (io.github.sinaweibosdk:core): an error handed to a callback.
package com.sina.weibo.sdk.common

class UiError(@JvmField val errorCode: Int, @JvmField val errorMessage: String?, @JvmField val errorDetail: String?)
