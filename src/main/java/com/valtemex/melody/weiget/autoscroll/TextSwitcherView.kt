/*
 * Rotates through a list of avatar-and-label items inside a ViewSwitcher, sliding a new one up
 * every delayTime milliseconds. setData replaces the list and starts the rotation. Each
 * showNextItem fills the hidden child, flips to it and posts a delayed message to a handler, which
 * calls showNextItem again, so the loop runs until stopPlay clears the pending message or the list
 * is empty. The handler holds the view only weakly, so a queued message does not keep the view
 * alive.
 */
package com.valtemex.melody.weiget.autoscroll

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import java.lang.ref.WeakReference

/**
 * <p>文件描述：滚动文本的容器<p>
 */
class TextSwitcherView(context: Context, attr: AttributeSet?) : ViewSwitcher(context, attr) {
    private val switchHandler = ViewSwitchHandler(this)
    /**
     * Read each time a switch is scheduled, so a change applies from the next item on.
     */
    var delayTime = 3000L
    private val items = mutableListOf<SwitcherItem>()
    /**
     * Index of the next item to show; it can equal items.size after an increment and is wrapped on
     * the next call.
     */
    private var itemIndex = 0

    init {
        // 设置View切换的动画
        setInAnimation(context, R.anim.push_up_in)
        setOutAnimation(context, R.anim.push_up_out)
        // The factory builds the two children that ViewSwitcher alternates between.
        setFactory {
            LayoutInflater.from(context).inflate(R.layout.layout_scroll_item, null)
        }
    }

    private fun showNextItem() {
        // With an empty list no message is posted, so the rotation stops here.
        if (items.size <= 0) {
            return
        }
        // For example, with 3 items, after index 2 is shown itemIndex is 3 and is reset to 0 here;
        // this also covers a list that shrank.
        if (itemIndex >= items.size) {
            itemIndex = 0
        }
        // Clears any pending message so a call from startPlay or setData mid-cycle does not leave
        // two timers running.
        switchHandler.removeCallbacksAndMessages(null)
        setText(items[itemIndex++])
        switchHandler.sendEmptyMessageDelayed(0, delayTime)
    }

    private fun setText(item: SwitcherItem) {
        // nextView is the hidden child, filled before showNext so it comes in already showing the
        // new content.
        val itemView = nextView as ViewGroup
        itemView.apply {
            val avatarView = findViewById<ImageView>(R.id.iv_avatar)
            val labelView = findViewById<MentionEmojiTextView>(R.id.tv_label)
            // A non-empty avatar string wins; if it is empty and avatarRes is null, the recycled
            // view keeps the previous item's image.
            if (item.avatar.isNullOrEmpty()) {
                item.avatarRes?.let { avatarView.setImageResource(it) }
            } else {
                avatarView.loadAvatar(item.avatar)
            }
            labelView.text = item.label
            labelView.requestLayout()
        }
        showNext()
    }

    fun startPlay() {
        showNextItem()
    }

    fun stopPlay() {
        switchHandler.removeCallbacksAndMessages(null)
    }

    /**
     * itemIndex is not reset, so the new list continues from the old position and wraps if that is
     * past its end.
     */
    fun setData(newData: List<SwitcherItem>) {
        items.clear()
        items.addAll(newData)
        startPlay()
    }

    companion object {
        // 通过弱引用持有View，定时切换到下一条
        private class ViewSwitchHandler(view: TextSwitcherView) : Handler() {
            val viewRef = WeakReference<TextSwitcherView>(view)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                (viewRef.get() ?: return).showNextItem()
            }
        }
    }
}
