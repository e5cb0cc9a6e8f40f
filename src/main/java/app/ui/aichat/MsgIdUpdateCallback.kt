/*
 * Stores a received id on the view model's current message, if any.
 */
package app.ui.aichat

class MsgIdUpdateCallback(private val fragment: AiChatFragment) : (Long) -> Unit {

    override fun invoke(id: Long) {
        fragment.viewModel.msgLiveData.value?.id = id
    }

}
