package lib.shared.app.ui.dialog.pay

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.CenterDialog
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * Tells the user the free chances are used up and offers to become VIP: confirm runs the listener (while the
 * dialog is still attached) and closes, cancel only closes.
 */
class EmptyChanceDialog : CenterDialog() {

    private var onConfirm: () -> Unit = {}

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun contentLayoutId(): Int = R.layout.dialog_empty_chance

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirm()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }
}
