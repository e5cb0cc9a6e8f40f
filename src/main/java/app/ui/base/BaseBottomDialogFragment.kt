/*
 * Base for bottom-anchored dialogs that style their window right after showNow: full screen width,
 * a height subclasses can override, a bottom background shape and a slide animation.
 */
package app.ui.base

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil

abstract class BaseBottomDialogFragment: BaseDialogFragment() {
    /**
     * 返回dialog的高度
     */
    open fun dialogHeight() = DisplayUtil.getScreenHeight(requireContext()) / 2

    /**
     * 设置适用于底部dialog的样式
     */
    open fun applyWindowStyle() {
        dialog?.setCancelable(isCancelable)
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.drawable.shape_bottom_dialog)
            // Clearing the decor padding lets the content span the width set below.
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = DisplayUtil.getScreenWidth(requireContext())
                // The default height is half the screen, for example 1000 px on a 2000 px screen.
                height = dialogHeight()
                // Assigning the edited params back applies them to the window.
                attributes = this
            }
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimation)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // A throwable from showing or styling is only printed, so the caller never sees the
        // failure.
        try {
            super.showNow(manager, tag)
            // Styling comes after super.showNow, and the null-safe calls skip it when there is no
            // dialog or window.
            applyWindowStyle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
