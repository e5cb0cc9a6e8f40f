package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

// The defaults give the no-arg constructor the framework rebuilds the dialog with (rotation,
// process restore).
class CommonAlertDialog(
    val title: String = "",
    val onBtnClick: () -> Unit = {}
) : BaseBottomDialogFragment() {

    override fun contentLayoutId(): Int = R.layout.dialog_net_error

    override fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        // A rebuilt dialog has lost its title and its button's action, and no one can cancel it,
        // so it closes.
        if (savedInstanceState != null) return dismissAllowingStateLoss()
        requireView().findViewById<TextView>(R.id.tv_title).text = this.title

        // The click only calls onBtnClick. It does not dismiss the dialog, so the callback must do
        // that.
        requireView().findViewById<TextView>(R.id.tv_btn).setOnSingleClickListener {
            onBtnClick.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so the button is the only way
        // out (the fragment's flag, which the dialog and the bottom style take on).
        isCancelable = false
        return dialog
    }
}
