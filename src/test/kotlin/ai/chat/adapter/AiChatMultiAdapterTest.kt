/*
 * Drives the AI chat screen against the test backend. It opens the chat, switches to the AI Orion,
 * sends text and waits for Orion's audio reply, then plays that reply. Last, it selects both rows
 * and deletes them. Rows are read through the rowView and messages helpers. Read state is checked
 * in the audio-read table of the app's database, and deletion is checked both in the list and in
 * the backend's AiRoutes store.
 */
package ai.chat.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.aichat.menu
import app.ui.aichat.messages
import app.ui.aichat.openAiChat
import app.ui.aichat.pickAi
import app.ui.aichat.rowView
import app.ui.aichat.send
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.backend.AiRoutes
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's message list: my text, the AI's audio reply (played, marked read), select and delete. */
@RunWith(RobolectricTestRunner::class)
class AiChatMultiAdapterTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun anAudioReplyArrives_playsAndIsMarkedRead_andSelectedMessagesAreDeleted() {
        val chat = backend.openAiChat()
        // Waits for the chat to settle on 20001 first, so the later wait for 20002 shows that the
        // pick took effect.
        assertTrue(waitUntil { chat.currentUser()?.userId == 20001L })
        chat.pickAi("Orion")
        assertTrue(waitUntil { chat.currentUser()?.userId == 20002L })

        // Orion answers in audio: the reply waits for its audio, which the IM push brings.
        send(chat, "sing")
        val chip = { rowView(chat, 1)?.findViewById<RecyclerView>(R.id.rv_audio)?.findViewHolderForAdapterPosition(0)?.itemView }
        // Waits up to 15 s, because the reply row shows its first audio chip only after the pushed
        // audio has arrived.
        assertTrue(waitUntil(15000) { chip()?.isShown == true })
        assertEquals("sing", rowView(chat, 0)!!.findViewById<TextView>(R.id.tv_chat_msg).text.toString())
        // An audio-only reply hides the text view of row 1.
        assertEquals(View.GONE, rowView(chat, 1)!!.findViewById<View>(R.id.tv_chat_msg).visibility)
        assertEquals("1″", chip()!!.findViewById<TextView>(R.id.tv_duration).text.toString())

        chip()!!.performClick()
        val audioId = messages(chat)[1].richContentBody!!.audios!![0].id
        val readDao = MainApplication.getInstance().getDatabase().audioReadDao()
        // The ids are compared as a list, so an extra or duplicate read record for AI 20002 fails
        // the check.
        assertTrue(waitUntil { readDao.isAudioRead(20002).map { it.id } == listOf(audioId) })
        assertTrue(messages(chat)[1].richContentBody!!.audios!![0].isPlaying)

        menu(chat, 0, R.string.ai_chat_select)
        assertEquals(View.VISIBLE, chat.requireView().findViewById<View>(R.id.ll_select).visibility)
        // A row may not be laid out yet, so each click is retried until rowView returns a view to
        // click.
        for (position in 0..1) assertTrue(waitUntil { rowView(chat, position)?.performClick() != null })
        assertEquals(2, chat.adapter.selectedCount)
        chat.requireView().findViewById<View>(R.id.tv_select_delete).performClick()
        assertTrue(waitUntil { messages(chat).isEmpty() })
        // Deletion reaches the backend's store too, not only the adapter.
        assertTrue(AiRoutes.messages.isEmpty())
    }
}
