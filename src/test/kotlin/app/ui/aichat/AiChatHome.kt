package app.ui.aichat

import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.waitUntil
import com.valtemex.melody.weiget.home.AiSwitcher
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

// A chat's history that comes after a message was sent replaces it, so these wait for the history before a test sends.

/** Logs [userId] in and starts home; returns its AI chat once a chat has opened with its history. */
fun BackendRule.openAiChat(userId: Long = 10001): AiChatFragment {
    login(userId)
    val chat = Robolectric.buildActivity(MainActivity::class.java).setup().get().aiChatFragment!!
    assertTrue(waitUntil { chat.currentUser() != null && chat.viewModel.historyLiveData.value != null })
    return chat
}

/** Picks the AI named [name] in the switcher and waits until its chat's history has come. */
fun AiChatFragment.pickAi(name: String) {
    val before = viewModel.historyLiveData.value
    val box = requireView().findViewById<AiSwitcher>(R.id.switcher).getChildAt(0) as LinearLayout
    (0 until box.childCount).map { box.getChildAt(it) as TextView }.first { it.text == name }.performClick()
    assertTrue(waitUntil { viewModel.historyLiveData.value !== before })
}
