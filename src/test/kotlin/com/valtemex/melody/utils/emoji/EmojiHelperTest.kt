/*
 * Checks that bracketed names count as emojis, and that EmojiEditText turns two different tags
 * into drawable spans whose centre pixels differ, so each tag shows its own picture.
 */
package com.valtemex.melody.utils.emoji

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.text.style.DynamicDrawableSpan
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmojiHelperTest {

    @Test
    fun theEmojisAreTheBracketedNames_twoTagsShowDifferentPictures() {
        // [微笑] and [666] both count, for a total of 2.
        assertEquals(2, EmojiUtils.emojisCount("hi [微笑] [666]"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val input = EmojiEditText(activity).also { activity.setContentView(it) }
        input.setText("hi [微笑][呲牙]")
        // The centre pixel of each span's bitmap stands for the picture it shows.
        val pictures = input.text!!.getSpans(0, input.length(), DynamicDrawableSpan::class.java)
            .map { (it.drawable as BitmapDrawable).bitmap.let { bitmap -> bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) } }
        assertEquals(2, pictures.size)
        assertNotEquals(pictures[0], pictures[1])
    }
}
