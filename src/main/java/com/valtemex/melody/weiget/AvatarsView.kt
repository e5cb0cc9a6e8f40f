/*
 * A horizontal row of avatar cells is built once in the constructor and then refilled by either
 * setData overload. The cell count and size come from open getters, so subclasses resize the row
 * by overriding them. setData(index) shows images from the built-in array, while setData(list)
 * shows speakers and gives each one a role badge.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SpeakersBean
import com.valtemex.melody.utils.extension.loadAvatar
import common.ui.util.density.DensityUtils

open class AvatarsView : LinearLayout {


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL

        // The secondary constructor body runs after the property initializers, so avatarUrls and
        // viewCache already exist here.
        val count = getAvatarCount()
        (1..count).forEach { _ ->
            // 添加ItemView到LinearLayout中
            addAvatarItem()
        }
    }

    // 提供方法来添加更多的ItemView
    private fun addAvatarItem() {
        val itemView = AvatarItemView(context)
        // 这里可以设置ItemView的属性，如大小、边距等
        val layoutParams = LayoutParams(getAvatarSize(), getAvatarSize())
        // Only cells after the first get an 8dp start margin, so the gaps fall between avatars:
        // five 46dp cells span 5×46 + 4×8 = 262dp.
        if (childCount > 0) {
            layoutParams.marginStart = DensityUtils.dp2px(8)
        }
        addView(itemView, layoutParams)
    }

    open fun getAvatarSize(): Int = DensityUtils.dp2px(46)

    private val avatarUrls = arrayOf(
        "http://img.jj20.com/up/allimg/tx13/082120193096.jpg",
        "http://img.jj20.com/up/allimg/tx13/082120191238.jpg",
        "http://img.jj20.com/up/allimg/tx13/082120191241.jpg",
        "http://img.jj20.com/up/allimg/tx13/082120191249.jpg",
        "http://img.jj20.com/up/allimg/tx13/082120191255.jpg"
    )

    open fun getAvatarCount(): Int = 5


    /**
     * Returns the backing array itself, so writing to it changes what setData(index) loads.
     */
    fun getList(): Array<String> {
        return avatarUrls
    }

    // 根据位置来动态修改ItemView的内容
    fun setData(index: Int) {
        for (i in 0 until childCount) {
            val childView = getChildAt(i) as AvatarItemView
            // Cells up to index show and later ones turn INVISIBLE, keeping their space. With
            // index 2, cells 0–2 load images and cells 3–4 hide.
            if (i > index) {
                childView.visibility = View.INVISIBLE
            } else {
                childView.visibility = View.VISIBLE
                (childView.getCachedView(R.id.iv_home_avatar) as ImageView).loadAvatar(avatarUrls.get(i))
            }
        }
    }

    fun setData(list:List<SpeakersBean>) {
        for (i in 0 until childCount) {
            val childView = getChildAt(i) as AvatarItemView
            // Cells past the end of the list turn GONE, so the row shrinks. List entries beyond
            // childCount are not shown.
            if (i < list.size) {
                childView.visibility = View.VISIBLE
                (childView.getCachedView(R.id.iv_home_avatar) as ShapeableImageView).loadAvatar(list[i].avatar)
                // Listeners get no badge. Any other role shows the owner icon for an owner and the
                // guest icon otherwise.
                if (AccountManager.isListener(list[i].role)) {
                    (childView.getCachedView(R.id.iv_avatar_vip) as ImageView).visibility =
                        View.INVISIBLE
                } else {
                    (childView.getCachedView(R.id.iv_avatar_vip) as ImageView).visibility =
                        View.VISIBLE
                    if (AccountManager.isOwner(list[i].role)){
                        (childView.getCachedView(R.id.iv_avatar_vip) as ImageView).setImageResource(R.mipmap.chatroom_icon_owner)
                    }else{
                        (childView.getCachedView(R.id.iv_avatar_vip) as ImageView).setImageResource(R.mipmap.chatroom_icon_guest)
                    }
                }
            } else {
                childView.visibility = View.GONE
            }

        }
    }


    open fun clearViews() {
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, View>()

    open fun getCachedView(id: Int): View? {
        // Every cell inflates the same layout, so a lookup here returns the first matching view in
        // child order.
        return viewCache[id] ?: findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

}
