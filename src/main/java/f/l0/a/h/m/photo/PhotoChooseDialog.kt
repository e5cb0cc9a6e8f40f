package f.l0.a.h.m.photo

import android.os.Bundle
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

// chooseCallback receives 1 for the camera and 2 for the album. Its default gives the no-arg
// constructor the framework rebuilds the dialog with (rotation, process restore); a rebuilt
// dialog has no callback, so a tap only closes it.
class PhotoChooseDialog(val chooseCallback : (Int) -> Unit = {}) : BaseBottomDialogFragment() {
    override fun contentLayoutId(): Int {
        return R.layout.dialog_photo_choose
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setupClickListeners()
    }


    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_camera).setOnSingleClickListener {
            // The callback runs before the dismiss, while the dialog is still attached.
            chooseCallback.invoke(1)
            // Allowing state loss keeps this dismiss from throwing when the tap lands after the
            // host saved its state.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_album).setOnSingleClickListener {
            chooseCallback.invoke(2)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
