/*
 * Works like BaseBottomDialogFragment, styling the window after showNow, but uses a white rounded
 * background and a much taller default height. It also makes the dialog cancelable no matter what
 * isCancelable holds.
 */
package app.ui.base

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import common.ui.util.density.DensityUtils

abstract class BaseBottomDialogFragmentNew: BaseDialogFragment() {
    /**
     * 返回dialog的高度
     */
    open fun getDialogHeight() = DisplayUtil.getScreenHeight(requireContext()) - DensityUtils.dp2px(150)

    /**
     * 设置适用于底部dialog的样式
     */
    open fun applyWindowStyle() {
        // This is always true here, unlike the base class, which copies isCancelable.
        dialog?.setCancelable(true)
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.drawable.shape_bottom_dialog_white_20)
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = DisplayUtil.getScreenWidth(requireContext())
                // The default height is the screen height minus DensityUtils.dp2px(150), for
                // example 2400 − 450 = 1950 px if dp2px returns 450.
                height = getDialogHeight()
                attributes = this
            }
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimation)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any throwable from showing or styling is printed and swallowed.
        try {
            super.showNow(manager, tag)
            applyWindowStyle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
