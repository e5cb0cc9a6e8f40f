package app.login.privacy

import android.os.Bundle
import android.widget.TextView
import com.valtemex.melody.R
import app.ui.base.BaseDialogFragment
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * Asks the user again to accept the privacy policy after declining it.
 */
class LoginRePrivacyDialog(
    var onConfirmClick: () -> Unit = { },
    var onCancelClick: () -> Unit = { }
) :
    BaseDialogFragment() {

    override fun initWindow() {
        super.initWindow()
        // Not cancelable, so the user has to answer with one of the two buttons.
        isCancelable = false
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_login_privacy_content)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The callbacks run without dismissing the dialog; closing it is up to the caller.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirmClick()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            onCancelClick()
        }

    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_re_privacy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
