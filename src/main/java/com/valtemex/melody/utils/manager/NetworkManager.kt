/*
 * Wraps ConnectivityManager to report whether the active network is connected.
 */
package com.valtemex.melody.utils.manager

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
class NetworkManager private constructor(private val context: Context) {

    fun isNetworkOk(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the result is null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        /**
         * Each call builds a new instance that holds the given context; nothing is cached.
         */
        @JvmStatic
        fun getInstance(context: Context) = NetworkManager(context)
    }
}
