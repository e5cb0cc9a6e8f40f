/*
 * Bottom dialog offering copy and delete actions. onInit wires each row to dismiss the dialog and
 * then run its callback, and hides any row whose flag is false. Flags and callbacks take effect
 * when set before onInit runs. By default, copy is shown and delete is hidden.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R

class PostOperationDialog : BaseBottomDialogFragment() {

    override fun contentLayoutId(): Int = R.layout.dialog_choose_post_operation

    override fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_copy_topic).setOnClickListener {
            // The callbacks are read at click time, so replacing them after onInit still takes
            // effect.
            dismissAllowingStateLoss()
            onCopyClick()
        }
        requireView().findViewById<TextView>(R.id.tv_delete_topic).setOnClickListener {
            dismissAllowingStateLoss()
            onDeleteClick()
        }
        if (!canCopy) requireView().findViewById<TextView>(R.id.tv_copy_topic).visibility = View.GONE
        if (!canDelete) requireView().findViewById<TextView>(R.id.tv_delete_topic).visibility = View.GONE
    }

    /**
     * After super.showNow the view exists, so the delete row follows the current flag. It is
     * turned back on when the flag is true.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        if (!canDelete) {
            requireView().findViewById<TextView>(R.id.tv_delete_topic).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_delete_topic).visibility = View.VISIBLE
        }
    }

    private var canCopy = true

    private var canDelete = false

    var onCopyClick: () -> Unit = {}
    var onDeleteClick: () -> Unit = {}

    fun isCanCopy(): Boolean = canCopy

    fun isCanDelete(): Boolean = canDelete

    fun setCanCopy(canCopy: Boolean) {
        this.canCopy = canCopy
    }

    fun setDeletable(canDelete: Boolean) {
        this.canDelete = canDelete
    }
}
