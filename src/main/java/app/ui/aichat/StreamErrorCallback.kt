/*
 * On a stream error it shows a fixed toast. Then, on the main thread, it removes the current reply
 * if that reply has no text and resets the input.
 */
package app.ui.aichat

import com.valtemex.melody.utils.extension.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StreamErrorCallback(private val fragment: AiChatFragment) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        fragment.showToast("生成结果出错了。。。")
        CoroutineScope(Dispatchers.Main).launch {
            // Replies that already received some text stay in the list.
            if (fragment.currentMsg != null && (fragment.currentMsg?.richContentBody?.text.isNullOrEmpty())) {
                fragment.adapter.remove(fragment.currentMsg!!)
            }
            fragment.resetInputState()
        }
    }

}
