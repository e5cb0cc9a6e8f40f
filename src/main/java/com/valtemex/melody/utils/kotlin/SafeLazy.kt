package com.valtemex.melody.utils.kotlin

import com.valtemex.melody.viewmodel.base.BaseViewModel

inline fun <reified T : BaseViewModel> safeLazy(noinline initializer: () -> T): Lazy<T> {
    // The initializer runs at the first read, so its failure is caught there.
    return lazy {
        runCatching(initializer).getOrElse {
            it.printStackTrace()
            // Fallback builds T through its public no-arg constructor.
            T::class.java.newInstance()
        }
    }
}
