/*
 * A single ViewModelStore that is also its own owner, so ViewModels obtained through it share one
 * store.
 */
package com.valtemex.melody.api.restapi

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object TokenStore : ViewModelStore(), ViewModelStoreOwner {
    val store: TokenStore get() = this

    override fun getViewModelStore(): ViewModelStore = this
}
