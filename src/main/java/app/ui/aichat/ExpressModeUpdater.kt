/*
 * Applies an ExpressModeInfo to the chat screen when it belongs to the AI user currently shown. It
 * saves the mode and sets the mode label in both the main layout and the voice layout. invoke is
 * the callback entry point and hands the info to the extension function.
 */
package app.ui.aichat

import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo

internal class ExpressModeUpdater(private val fragment: AiChatFragment) :
    Function1<ExpressModeInfo, Unit> {
    override operator fun invoke(expressModeInfo: ExpressModeInfo) {
        fragment.updateExpressMode(expressModeInfo)
    }

    fun AiChatFragment.updateExpressMode(expressModeInfo: ExpressModeInfo) {
        // Info for any other user is ignored, and so is info that arrives while no current user is
        // set.
        if (expressModeInfo.aiUserId == fragment.getCurrentUserInfo()?.userId) {
            fragment.saveExpressMode(expressModeInfo)
            (fragment.findCachedViewById(R.id.tv_func_mode) as TextView).setText(
                if (expressModeInfo.mode == AiChatFragment.EXPRESS_MODE_AUDIO) {
                    fragment.getString(R.string.audio_mode)
                } else {
                    fragment.getString(R.string.text_mode)
                }
            )
            (fragment.getVoiceLayout().findCachedViewById(R.id.tv_voice_func_mode) as TextView?)?.setText(
                if (expressModeInfo.mode == AiChatFragment.EXPRESS_MODE_AUDIO) {
                    fragment.getString(R.string.audio_mode)
                } else {
                    fragment.getString(R.string.text_mode)
                }
            )
        }
    }

}
