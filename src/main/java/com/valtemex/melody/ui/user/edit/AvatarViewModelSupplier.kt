package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.viewmodel.user.AvatarViewModel

// Creates the view model reflectively for lazy initialization
object AvatarViewModelSupplier : () -> BaseViewModel {
    /**
     * newInstance needs a public no-argument constructor, otherwise it throws at runtime.
     */
    override fun invoke() = AvatarViewModel::class.java.newInstance()
}
