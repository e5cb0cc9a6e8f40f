package com.valtemex.melody.utils.emoji

import android.view.View
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiPopup
import com.valtemex.melody.R
import com.valtemex.melody.utils.emoji.provider.DefaultEmojiProvider

object EmojiHelper {

    private var mEmojiPop: EmojiPopup? = null

    fun initialize() {
        EmojiManager.install(DefaultEmojiProvider())
    }

    fun toggleEmoji(rootView: View, editText: EmojiEditText) {
        // The popup is built once per screen and stays bound to its rootView and editText until
        // release().
        if (mEmojiPop == null) {
            mEmojiPop = EmojiPopup.Builder.fromRootView(rootView)
                .setBackgroundColor(rootView.context.resources.getColor(R.color.black_70alpha))
                .setIconColor(rootView.context.resources.getColor(R.color.black))
                .setKeyboardAnimationStyle(R.style.PopupWindowAnim)
                .build(editText)
        }
        // Each call flips the popup between shown and dismissed.
        if (mEmojiPop!!.isShowing) {
            mEmojiPop?.dismiss()
        } else {
            mEmojiPop?.show()
        }

    }

    fun isEmojiShowing() {
    }

    /** Drops the popup built for a screen's views; the screen calls it when its view goes. */
    fun release() {
        mEmojiPop?.dismiss()
        mEmojiPop = null
    }


}
