package app.ui.aichat

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.waitUntil
import com.valtemex.melody.weiget.home.AiSwitcher
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

// A chat's history that comes after a message was sent replaces it, so these wait for the history before a test sends.
// They wait for the chat's express mode (or its failure) too: two chats' modes answered in one main-looper turn reach
// the screen as one (the request posts its value), so a mode still coming when the next AI is picked can hide that AI's.

/**
 * Logs [userId] in and starts home; returns its AI chat once a chat has opened with its history and express mode and
 * the user's own profile (what the VIP rule reads) has come.
 */
fun BackendRule.openAiChat(userId: Long = 10001): AiChatFragment {
    login(userId)
    val chat = Robolectric.buildActivity(MainActivity::class.java).setup().get().aiChatFragment!!
    assertTrue(waitUntil {
        chat.currentUser() != null && chat.viewModel.historyLiveData.value != null &&
            chat.viewModel.expressModeLiveData.value != null && AccountManager.getCurrentUserInfo().userId == userId
    })
    return chat
}

/** Picks the AI named [name] in the switcher, once it shows it, and waits until its chat's history and mode have come. */
fun AiChatFragment.pickAi(name: String) {
    val before = viewModel.historyLiveData.value
    val mode = viewModel.expressModeLiveData.value
    assertTrue(waitUntil { name in switcherNames(this) })
    val box = requireView().findViewById<AiSwitcher>(R.id.switcher).getChildAt(0) as LinearLayout
    (0 until box.childCount).map { box.getChildAt(it) as TextView }.first { it.text == name }.performClick()
    assertTrue(waitUntil { viewModel.historyLiveData.value !== before && viewModel.expressModeLiveData.value !== mode })
}

fun switcherNames(chat: AiChatFragment): List<CharSequence> {
    val box = chat.requireView().findViewById<AiSwitcher>(R.id.switcher).getChildAt(0) as LinearLayout
    return (0 until box.childCount).map { (box.getChildAt(it) as TextView).text }
}

fun send(chat: AiChatFragment, text: String) {
    chat.requireView().findViewById<TextView>(R.id.et_chat).text = text
    chat.requireView().findViewById<View>(R.id.tv_send).performClick()
}

fun messages(chat: AiChatFragment) = chat.adapter.data.filterIsInstance<AiChatMsgAdapterBean>()

fun rowView(chat: AiChatFragment, position: Int) =
    chat.requireView().findViewById<RecyclerView>(R.id.rv_chat).findViewHolderForAdapterPosition(position)?.itemView

/** Long-presses the message at [position] and picks [action] in its menu. */
fun menu(chat: AiChatFragment, position: Int, action: Int) {
    rowView(chat, position)!!.findViewById<View>(R.id.tv_chat_msg).performLongClick()
    val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == chat.getString(action) }
    list.performItemClick(null, index, 0)
}
