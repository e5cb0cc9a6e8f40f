/*
 * Base for centered dialogs whose window is styled only through showNow. showNow shows the
 * fragment synchronously, then setupWindow makes it cancelable, applies the background shape,
 * clears the padding and sets its size. Width is the screen width minus 104dp, and height comes
 * from getDialogHeight, which is half the screen height unless overridden.
 */
package app.ui.base

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import common.ui.util.density.DensityUtils

/**
 * 居中显示的对话框基类
 */
abstract class CenterDialog : BaseDialogFragment() {

    /**
     * 获取对话框高度，默认为屏幕高度的一半
     */
    open fun getDialogHeight(): Int = DisplayUtil.getScreenHeight(requireContext()) / 2

    /**
     * 设置对话框窗口
     */
    open fun setupWindow() {
        // Does nothing if the dialog has not been created.
        dialog?.apply {
            setCancelable(true)
            window?.let { window ->
                with(window) {
                    // 设置背景
                    setBackgroundDrawableResource(R.drawable.shape_center_dialog)

                    // 设置padding
                    decorView.setPadding(
                        DensityUtils.dp2px(0),
                        DensityUtils.dp2px(0),
                        DensityUtils.dp2px(0),
                        DensityUtils.dp2px(0)
                    )

                    // 设置宽度和高度
                    attributes.apply {
                        // For example, on a 1080px-wide screen where dp2px(104) gives 312px, the
                        // width is 1080 - 312 = 768px.
                        width = DisplayUtil.getScreenWidth(requireContext()) - DensityUtils.dp2px(104)
                        height = getDialogHeight()
                    }

                    // 设置位置
                    setGravity(Gravity.CENTER)
                }
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any failure from showing or styling is printed and swallowed, so callers never see an
        // exception.
        runCatching {
            super.showNow(manager, tag)
            setupWindow()
        }.onFailure {
            it.printStackTrace()
        }
    }
}
