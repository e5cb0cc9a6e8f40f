/*
 * Shows the avatars to choose from, each as an image inside a ring. An avatar whose isSelected
 * flag is true gets a coloured ring and a visible check image. The adapter never changes the flags
 * itself; it only draws what the data says.
 */
package app.ui.adapter.avatar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AvatarBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import common.ui.util.density.DensityUtils
import common.ui.util.density.ScreenUtils

class AvatarChooseAdapter(val context: Context) :
    BaseQuickAdapter<AvatarBean, BaseQuickViewHolder>(context, R.layout.item_avatar_choose) {

    /**
     * Both ring drawables are built once per adapter and shared by every row. Each has a 1 dp
     * stroke and a 32 dp corner radius, and they differ only in colour.
     */
    val selectedBg = GradientDrawable().apply {
        setStroke(DensityUtils.dp2px(1), Color.parseColor("#B372FF"))
        cornerRadius = ScreenUtils.dp2pxFloat(32F)
    }

    val unSelectedBg = GradientDrawable().apply {
        setStroke(DensityUtils.dp2px(1), Color.parseColor("#8F9198"))
        cornerRadius = ScreenUtils.dp2pxFloat(32F)
    }

    /**
     * A null bean returns before anything is set, so a recycled row keeps whatever it was last
     * bound to.
     */
    override fun convert(holder: BaseQuickViewHolder?, bean: AvatarBean?) {
        if (bean == null) {
            return
        }
        holder?.apply {
            itemView?.apply {
                // icon
                findViewById<ShapeableImageView>(R.id.iv_avatar).apply {
                    // The image is requested at 56 dp square, converted to pixels.
                    loadImage(bean.fileUrl, DensityUtils.dp2px(56), DensityUtils.dp2px(56))
                }

                // 选中状态
                if(bean.isSelected == true){
                    findViewById<ImageView>(R.id.iv_selected).visibility = View.VISIBLE

                    findViewById<View>(R.id.outer).background = selectedBg
                }else{
                    // A false or null isSelected lands here. Both branches set the ring and the
                    // check image, so a recycled row keeps none of its earlier avatar's selection.
                    findViewById<View>(R.id.outer).background = unSelectedBg

                    findViewById<ImageView>(R.id.iv_selected).visibility = View.GONE
                }

            }
        }
    }
}
