package com.valtemex.melody.utils.emoji.provider

import com.valtemex.melody.utils.emoji.category.DefaultEmojiCategory
import com.vanniktech.emoji.EmojiProvider
import com.vanniktech.emoji.emoji.EmojiCategory

/**
 * The one emoji category the app ships, installed through EmojiHelper.initialize().
 */
class DefaultEmojiProvider : EmojiProvider {
    override fun getCategories(): Array<EmojiCategory> = arrayOf(DefaultEmojiCategory())
}
