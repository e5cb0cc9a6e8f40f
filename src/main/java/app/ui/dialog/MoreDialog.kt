/*
 * A bottom sheet with block, report, report-man and cancel actions. Callers fill the three
 * listener fields and the block label before showing it, because onInit reads them only once the
 * view exists. Each action button runs its listener, if one is set, and then dismisses the sheet,
 * while cancel only dismisses.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class MoreDialog : BaseBottomDialogFragment() {
    var onBlockListener: View.OnClickListener? = null
    var onReportListener: View.OnClickListener? = null
    var onReportManListener: View.OnClickListener? = null

    override fun contentLayoutId(): Int = R.layout.dialog_more

    override fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Applied only in onInit, so set it (directly or through setBlockText) before the view is
     * created.
     */
    var blockTextRes = R.string.button_block

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_block).setText(blockTextRes)
        requireView().findViewById<TextView>(R.id.tv_block).setOnSingleClickListener {
            // The listener runs before dismissal and gets the clicked TextView as its View.
            onBlockListener?.onClick(it)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_report).setOnSingleClickListener {
            onReportListener?.onClick(it)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_report_man).setOnSingleClickListener {
            onReportManListener?.onClick(it)
            dismissAllowingStateLoss()
        }
    }

    fun setBlockText(res: Int) {
        blockTextRes = res
    }
}
