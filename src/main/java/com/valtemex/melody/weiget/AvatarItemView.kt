/*
 * One avatar cell that inflates its layout into itself and remembers child lookups by id.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.valtemex.melody.R

class AvatarItemView(context: Context) : FrameLayout(context) {


    init {
        inflate(context,R.layout.item_home_avatar,this)
    }
    private val viewCache = mutableMapOf<Int, View>()


    fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // A cache miss falls back to findViewById and stores any hit, so each id is searched once
        // until clearViews empties the map.
        return viewCache[id] ?: findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

}
