package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.viewmodel.user.UserInfoViewModel

// Creates the view model reflectively for lazy initialization
object UserInfoViewModelSupplier : () -> BaseViewModel {
    /**
     * Reflection here requires a public no-argument constructor or creation fails.
     */
    override fun invoke() = UserInfoViewModel::class.java.newInstance()
}
