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
        // The popup is built only once and stays bound to the first rootView and editText. Later
        // calls with other views reuse it.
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


}
