/*
 * Runnable that scrolls the chat RecyclerView to its bottom; if the view is not found, it does
 * nothing.
 */
package app.ui.aichat

import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.scrollToBottom
import com.valtemex.melody.weiget.InterceptRecyclerView

internal class ScrollToBottomRunnable(private val fragment: AiChatFragment): Runnable {
    override fun run() {
        (fragment.findCachedViewById(R.id.rv_chat) as InterceptRecyclerView?)?.scrollToBottom()
    }
}
