/*
 * Builds one home tab showing an avatar, a label and a ring that marks selection. selected()
 * records the state, recolours the label and shows or hides the ring. setColor stores both colours
 * and repaints using the recorded state, so the two calls work in either order. bind fills in the
 * avatar and text, and showDot has no effect.
 */
package com.valtemex.melody.weiget.ui.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadAvatar

class HomeMineTabView(context: Context) : LinearLayout(context), IHomeTab {
    private var selectedColor = 0
    private var unSelectedColor = 0
    /**
     * Remembered so that setColor, called after selected(), applies the matching colour.
     */
    private var isSelect = false

    init {
        orientation = VERTICAL
        // Inflating with a null root drops the layout's own root layout_ attributes, so the child
        // gets this LinearLayout's default params.
        addView(inflate(context, R.layout.layout_home_mine_tab_view, null))
    }

    /**
     * 显示小红点
     * @param show Boolean
     */
    override fun showDot(show: Boolean) {

    }

    /**
     * 设置颜色
     * @param selectedColor Int
     * @param unSelectedColor Int
     */
    override fun setColor(selectedColor: Int, unSelectedColor: Int) {
        this.selectedColor = selectedColor
        this.unSelectedColor = unSelectedColor
        if (isSelect) {
            findViewById<TextView>(R.id.tv_tab).setTextColor(selectedColor)
        } else {
            findViewById<TextView>(R.id.tv_tab).setTextColor(unSelectedColor)
        }
    }

    override fun selected(isSelected: Boolean) {
        isSelect = isSelected
        if (isSelected) {
            findViewById<TextView>(R.id.tv_tab).setTextColor(selectedColor)
            findViewById<View>(R.id.v_ring).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_tab).setTextColor(unSelectedColor)
            // GONE instead of INVISIBLE, so an unselected tab gives up the ring's space.
            findViewById<View>(R.id.v_ring).visibility = View.GONE
        }
    }

    /**
     * 绑定数据
     * @param avatar String
     * @param text String
     */
    fun bind(avatar: String, text: String) {
        val iv: ImageView = findViewById(R.id.iv_header)
        iv.loadAvatar(avatar)
        findViewById<TextView>(R.id.tv_tab).text = text
    }
}
