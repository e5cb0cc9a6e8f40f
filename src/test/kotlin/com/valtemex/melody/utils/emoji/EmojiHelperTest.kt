package com.valtemex.melody.utils.emoji

import android.app.Activity
import android.graphics.Insets
import android.view.WindowInsets
import android.widget.LinearLayout
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiUtils
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmojiHelperTest {

    @Test
    fun theEmojiButtonTogglesThePopup_andItsEmojisAreTheBracketedNames() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LinearLayout(activity).also { activity.setContentView(it) }
        val input = EmojiEditText(activity).also { root.addView(it) }
        val popup = EmojiHelper::class.java.getDeclaredField("mEmojiPop").apply { isAccessible = true }
        popup.set(EmojiHelper, null)

        EmojiHelper.toggleEmoji(root, input)
        // The soft keyboard opens (the system tells the window by its bottom inset); the popup takes its place.
        activity.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 600)).build())
        assertTrue(waitUntil { (popup.get(EmojiHelper) as EmojiPopup).isShowing })
        EmojiHelper.toggleEmoji(root, input)
        assertFalse((popup.get(EmojiHelper) as EmojiPopup).isShowing)
        popup.set(EmojiHelper, null)

        assertEquals(2, EmojiUtils.emojisCount("hi [微笑] [666]"))
    }
}
