/*
 * Runs home's AI chat through its screen: switching AIs, the mode label, sending with a streamed
 * reply, sends the server refuses, deleting and regenerating a reply, and the emoji popup. The
 * helpers in this package open the chat and wait until its history and express mode have come,
 * pick an AI, send text, and read the adapter's messages and row views. Results are checked on the
 * screen, in the Room recent-chat table, and in AiRoutes.messages, the messages the server holds.
 * Screen checks poll with waitUntil because replies and database writes arrive asynchronously.
 */
package app.ui.aichat

import android.graphics.Insets
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.PopupWindow
import android.widget.TextView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.backend.AiRoutes
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.find
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.emoji.EmojiHelper
import com.vanniktech.emoji.EmojiImageView
import com.vanniktech.emoji.EmojiPopup
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's AI chat (MainActivity shows AiChatFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AiChatFragmentTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each use fetches the dao from the app's current database.
     */
    private val recentChats get() = MainApplication.getInstance().getDatabase().recentChatAiDao()

    @Test
    fun homeShowsTheAiUsers_aPickedAiAnswersAMessageAsItStreams() {
        val chat = backend.openAiChat()
        // The switcher lists the two seeded AIs, and the chat opens on 20001.
        assertTrue(waitUntil { switcherNames(chat) == listOf("Luna", "Orion") && chat.currentUser()?.userId == 20001L })
        chat.pickAi("Orion")
        val mode = chat.requireView().findViewById<TextView>(R.id.tv_func_mode)
        // After the pick the mode label shows audio_mode for this AI, and one click turns it to
        // text_mode before sending.
        assertTrue(waitUntil { chat.currentUser()?.userId == 20002L && mode.text == chat.getString(R.string.audio_mode) })
        mode.performClick()
        assertTrue(waitUntil { mode.text == chat.getString(R.string.text_mode) })

        send(chat, "hi 你好世界")
        // The reply repeats the sent text after the AI's nickname, so the expected row is built
        // from the message.
        val reply = "Orion: hi 你好世界"
        // Waiting for send to be enabled again, not just for two rows, makes sure the whole
        // exchange has ended before the rows are read.
        assertTrue(waitUntil { messages(chat).size == 2 && row(chat, 1) == reply && sendEnabled(chat) })
        assertEquals("hi 你好世界", row(chat, 0))
        assertEquals("", chat.requireView().findViewById<TextView>(R.id.et_chat).text.toString())
        // The recent-chat row for the AI keeps the last reply's text. It is written
        // asynchronously, so it is polled.
        assertTrue(waitUntil { recentChats.query(20002).firstOrNull()?.lastResponse == reply })
    }

    @Test
    fun aSendTheServerRefuses_isDroppedOrGreyed() {
        // A recent chat with an AI the server no longer has: its send is not sent (330002), nothing stands in the chat.
        recentChats.insert(RecentChatAiBean().apply { userId = 29999; nickname = "Gone"; updateTime = System.currentTimeMillis() })
        val chat = backend.openAiChat()
        assertTrue(waitUntil { chat.currentUser()?.userId == 29999L })
        send(chat, "hello")
        // Send is disabled right after the click, before the refused request has come back.
        assertFalse(sendEnabled(chat))
        assertTrue(waitUntil { sendEnabled(chat) })
        // A refused send leaves no row behind, unlike the greyed case below.
        assertTrue(messages(chat).isEmpty())

        // Luna can't answer a message without words (330001): it stays, greyed, with no reply.
        chat.pickAi("Luna")
        assertTrue(waitUntil { chat.currentUser()?.userId == 20001L })
        send(chat, "???")
        assertTrue(waitUntil { messages(chat).size == 1 && messages(chat)[0].deprecated && sendEnabled(chat) })
        // A message kept after the server rejected it is drawn at half opacity through its content
        // frame.
        assertEquals(0.5f, (rowView(chat, 0)!!.findViewById<View>(R.id.fl_content)).alpha)
        // The server holds a single message for this exchange and no reply.
        assertEquals(1, AiRoutes.messages.size)
    }

    @Test
    fun deletingAReply_removesItOnTheServerAndPointsTheRecentChatAtTheMessageBefore() {
        val chat = backend.openAiChat()
        assertTrue(waitUntil { chat.currentUser()?.userId == 20001L })
        send(chat, "hello")
        assertTrue(waitUntil { messages(chat).size == 2 && sendEnabled(chat) })
        val question = messages(chat)[0]
        // Before the delete, the recent chat points at the reply's id, so the change afterwards
        // can be seen.
        assertTrue(waitUntil { recentChats.query(20001)[0].lastResponseId == messages(chat)[1].id })

        menu(chat, 1, R.string.ai_chat_delete)
        assertTrue(waitUntil { messages(chat).size == 1 })
        // After the delete, only the question remains on the server.
        assertEquals(listOf(question.id), AiRoutes.messages.map { it.id })
        // With the reply gone, the recent chat's last id and text fall back to the question.
        assertTrue(waitUntil { recentChats.query(20001)[0].let { it.lastResponseId == question.id && it.lastResponse == "hello" } })
    }

    @Test
    fun regeneratingTheLastReply_makesANewOneForAVipOnly() {
        // User 10002 takes the path where regeneration works; the second chat, as 10001, takes the
        // refused path.
        val chat = backend.openAiChat(10002)
        assertTrue(waitUntil { chat.currentUser()?.userId == 20001L })
        send(chat, "hello")
        assertTrue(waitUntil { messages(chat).size == 2 && sendEnabled(chat) })
        val first = messages(chat)[1].id

        menu(chat, 1, R.string.ai_chat_regenerate)
        // Regeneration replaces the reply in place: still two rows, a new id, the same echoed
        // text.
        assertTrue(waitUntil { messages(chat).size == 2 && messages(chat)[1].id != first && row(chat, 1) == "Luna: hello" && sendEnabled(chat) })
        // The server keeps only the question and the new reply; the first reply is gone.
        assertEquals(listOf(messages(chat)[0].id, messages(chat)[1].id), AiRoutes.messages.map { it.id })

        val plain = backend.openAiChat(10001)
        assertTrue(waitUntil { plain.currentUser()?.userId == 20001L })
        send(plain, "hello")
        assertTrue(waitUntil { messages(plain).size == 2 && sendEnabled(plain) })
        val before = AiRoutes.messages.map { it.id }
        menu(plain, 1, R.string.ai_chat_regenerate)
        // A refused regeneration gives nothing to wait on, so the checks run after settle().
        settle()
        assertEquals(2, messages(plain).size)
        // The server's message ids are the same as before the menu pick.
        assertEquals(before, AiRoutes.messages.map { it.id })
    }

    @Test
    fun theEmojiButtonOpensAndClosesTheEmojiPopup_aPickedEmojiLandsInTheInput_alsoAfterAnEarlierChatWent() {
        // an earlier chat opened the popup, then its view went
        val first = backend.openAiChat()
        first.requireView().findViewById<View>(R.id.tv_emoji).performClick()
        first.parentFragmentManager.beginTransaction().remove(first).commitNow()
        val chat = backend.openAiChat()
        // EmojiHelper is an object that keeps its popup in the private field mEmojiPop. The test
        // reaches that field by reflection to read the popup and clear it afterwards.
        val emojiPopup = EmojiHelper::class.java.getDeclaredField("mEmojiPop").apply { isAccessible = true }
        val button = chat.requireView().findViewById<View>(R.id.tv_emoji)
        button.performClick()
        // The soft keyboard opens (the system tells the window by its bottom inset); the popup takes its place.
        chat.requireActivity().window.decorView.dispatchApplyWindowInsets(
            WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 600)).build())
        // The field is read after this chat's click and the inset change, so the check is on the
        // popup it holds at that point.
        val popup = emojiPopup.get(EmojiHelper) as EmojiPopup
        assertTrue(waitUntil { popup.isShowing })
        val window = EmojiPopup::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(popup) as PopupWindow
        var emoji: EmojiImageView? = null
        // The emoji grid fills in after the popup shows, so the first EmojiImageView is found by
        // polling and kept in emoji.
        assertTrue(waitUntil { (window.contentView as ViewGroup).find(EmojiImageView::class.java)?.also { emoji = it } != null })
        emoji!!.performClick()
        // The picked emoji lands in the input as its bracketed text code.
        assertEquals("[微笑]", chat.requireView().findViewById<TextView>(R.id.et_chat).text.toString())
        button.performClick()
        // A second click on the same button closes the popup.
        assertFalse(popup.isShowing)
        // Clearing the object's field stops this popup from reaching later tests that run in the
        // same process.
        emojiPopup.set(EmojiHelper, null)
    }

    private fun sendEnabled(chat: AiChatFragment) = chat.requireView().findViewById<View>(R.id.tv_send).isEnabled

    /** The text the message row at [position] shows, null while it shows none. */
    private fun row(chat: AiChatFragment, position: Int) =
        rowView(chat, position)?.findViewById<TextView>(R.id.tv_chat_msg)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
}
