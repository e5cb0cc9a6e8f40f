/*
 * Creates a new AiChatViewModel through its no-argument constructor, by reflection, on each
 * invocation.
 */
package app.ui.aichat

import app.ai.home.AiChatViewModel
import com.valtemex.melody.viewmodel.base.BaseViewModel

class AiChatViewModelSupplier : () -> BaseViewModel {
    override fun invoke(): BaseViewModel {
        return AiChatViewModel::class.java.newInstance()
    }
}
