/*
 * Shows nine placeholder entries in the rv list, laid out by CircleLayoutManager, with each row
 * inflated from item_home_avatar.
 */
package com.valtemex.melody.ui

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.layoutmanager.CircleLayoutManager

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun doInit() {
        super.doInit()

        // Nine identical blank strings, so only the item count matters to the layout.
        val list = ArrayList<String>()
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        list.add("   ")
        rv.layoutManager = CircleLayoutManager(this)
        rv.adapter = object : BaseQuickAdapter<String, BaseQuickViewHolder>(this, R.layout.item_home_avatar) {
            // Left empty, so every row shows the item layout exactly as inflated.
            override fun convert(baseViewHolder: BaseQuickViewHolder?, item: String?) {}

        }.also {
            it.setNewData(list)
        }

    }

}
