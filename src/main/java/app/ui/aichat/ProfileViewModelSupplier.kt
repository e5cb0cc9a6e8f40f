/*
 * Creates a new ProfileCoroutineViewModel, returned as a BaseViewModel, by reflective no-argument
 * construction on each invocation.
 */
package app.ui.aichat

import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.viewmodel.profile.ProfileCoroutineViewModel

class ProfileViewModelSupplier : () -> BaseViewModel {
    override fun invoke(): BaseViewModel {
        return ProfileCoroutineViewModel::class.java.newInstance()
    }
}
