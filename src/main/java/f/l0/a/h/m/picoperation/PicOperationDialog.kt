/*
 * Bottom sheet offering two picture actions, change and view, whose visibility and click handlers
 * the caller sets through the public properties. onInit reads them only once, when the view is
 * built, so they must be set before the sheet is shown. A later change leaves an open sheet as it
 * is, and a re-created sheet falls back to the defaults.
 */
package f.l0.a.h.m.picoperation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class PicOperationDialog : BaseBottomDialogFragment() {
    var showChangePic : Boolean = false
    var showWatchPic : Boolean = true
    var onChangeButtonClick: () -> Unit = { }
    var onWatchButtonClick: () -> Unit = { }

    override fun contentLayoutId(): Int {
        return R.layout.dialog_personal_bg_pic_operation
    }

    override fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        if(!showChangePic){
            requireView().findViewById<TextView>(R.id.tv_change_pic).visibility = View.GONE
        }
        if(!showWatchPic){
            requireView().findViewById<TextView>(R.id.tv_watch_pic).visibility = View.GONE
        }
        // A tap only runs the handler, and the sheet stays open unless the handler dismisses it.
        requireView().findViewById<TextView>(R.id.tv_watch_pic).setOnSingleClickListener {
            onWatchButtonClick.invoke()
        }

        requireView().findViewById<TextView>(R.id.tv_change_pic).setOnSingleClickListener {
            onChangeButtonClick.invoke()
        }
    }

    fun setChangeButton(visible: Boolean){
        showChangePic = visible
    }

    fun setWatchButton(visible: Boolean){
        showWatchPic = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
