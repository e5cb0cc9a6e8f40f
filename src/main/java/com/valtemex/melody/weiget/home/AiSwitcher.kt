package com.valtemex.melody.weiget.home

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import common.ui.util.density.DensityUtils

/**
 * The strip of AI characters at the top of the chat: one name per AI, the one in the chat marked;
 * a tap on a name hands its AI to onAiSelected.
 */
class AiSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val box = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val items = ArrayList<AiItemBean>()
    private var selectedUserId = 0L

    var onAiSelected: (AiItemBean) -> Unit = {}

    init {
        isHorizontalScrollBarEnabled = false
        addView(box, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Adds the AIs of [list] that the strip does not show yet, so a later page of the AI list adds
     * to it.
     */
    fun setAiList(list: List<AiItemBean>?) {
        list?.filter { item -> items.none { it.user?.userId == item.user?.userId } }?.forEach { item ->
            items.add(item)
            box.addView(TextView(context).apply {
                text = item.user?.nickname
                textSize = 15f
                gravity = Gravity.CENTER
                setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0)
                setOnClickListener { onAiSelected(item) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        setSelectedUser(selectedUserId)
    }

    /** Empties the strip, then shows [list]; null leaves it empty. */
    fun reset(list: List<AiItemBean>?) {
        items.clear()
        box.removeAllViews()
        setAiList(list)
    }

    /** Marks the AI the chat is with. */
    fun setSelectedUser(userId: Long) {
        selectedUserId = userId
        items.forEachIndexed { index, item ->
            val selected = item.user?.userId == userId
            (box.getChildAt(index) as TextView).apply {
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.main_purple_694bff else R.color.ai_chat_text_grey))
                setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
