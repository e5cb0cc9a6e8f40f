package com.valtemex.melody.utils.kotlin

import com.valtemex.melody.viewmodel.base.BaseViewModel

inline fun <reified T : BaseViewModel> safeLazy(noinline initializer: () -> T): Lazy<T> {
    return runCatching {
        lazy(initializer = initializer)
    }.getOrElse {
        it.printStackTrace()
        // Fallback builds T through its public no-arg constructor.
        lazy { T::class.java.newInstance() }
    }
}
