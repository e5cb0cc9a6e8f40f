package app.ui.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

// The default gives the no-arg constructor the framework rebuilds the dialog with (rotation,
// process restore); a rebuilt dialog has no callback, so its download button only closes it.
class DownloadDialog(val onDownloadClick:()->Unit = {}) : BaseBottomDialogFragment() {

    override fun contentLayoutId(): Int = R.layout.dialog_download

    override fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_download)?.setOnSingleClickListener {
            // The dialog is dismissed before the callback runs. If the view is null, neither
            // button gets a listener and nothing happens on tap.
            dismissAllowingStateLoss()
            onDownloadClick()
        }

        view?.findViewById<TextView>(R.id.tv_cancel)?.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }

}
