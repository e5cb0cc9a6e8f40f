package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.util.AttributeSet
import com.vanniktech.emoji.EmojiTextView

/**
 * A TextView that shows the app's emoji tags (installed by EmojiHelper) as images.
 */
class MentionEmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmojiTextView(context, attrs)
