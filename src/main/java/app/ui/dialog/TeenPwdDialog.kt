/*
 * Asks for the stored code to leave teen mode. Confirm is greyed out and unclickable unless the
 * code input holds 4 digits, and any edit hides the error line. Confirm compares the input with
 * the stored code and either leaves teen mode or shows the error.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.constants.CommonConst
import app.ui.base.BaseDialogFragment
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

class TeenPwdDialog : BaseDialogFragment() {
    /**
     * Read once when the dialog object is built, so a code saved while the dialog is open is not
     * seen.
     */
    private val rightPassword = KVPrefs.getString(CommonConst.Pref.KEY_TEEN_PWD, "")

    private fun quitTeenMode() {
        showToast(getString(R.string.quit_teen_mode_success))
        // The pref is set to off before the bus post, so handlers that read it on the
        // SWITCH_TEEN_MODE event already see teen mode as off.
        KVPrefs.putBoolean(CommonConst.Pref.KEY_OPEN_TEEN_MODE, false)
        LiveEventBus.get().with("SWITCH_TEEN_MODE").postValue(false)
        dismissAllowingStateLoss()
    }

    override fun contentLayoutId() = R.layout.dialog_teen_pwd

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<VerificationCodeView>(R.id.vcv).setInputCompleteListener(object :
            VerificationCodeView.InputCompleteListener {
            // On deletion, confirm is disabled without checking how many digits remain.
            override fun deleteContent() {
                requireView().findViewById<TextView>(R.id.tv_confirm).apply {
                    alpha = 0.5f
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            }

            override fun inputComplete() {
                // confirm is enabled only once all 4 digits are entered
                if (requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent.length == 4) {
                    requireView().findViewById<TextView>(R.id.tv_confirm).apply {
                        alpha = 1f
                        isClickable = true
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_confirm).apply {
                        alpha = 0.5f
                        isClickable = false
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            }
        })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListenerWithAnim {
            // A mismatch shows the error and keeps the dialog open for another try.
            if (requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent == rightPassword) {
                quitTeenMode()
            } else {
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Works on the dialog's window, so it runs only after showNow has created the dialog.
     */
    fun shapeDialog() {
        dialog?.setCancelable(true)
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.drawable.shape_bg_dialog_teenager)
            setGravity(Gravity.CENTER)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any failure while showing or shaping is printed and swallowed, so the caller gets no
        // exception and the dialog may not appear.
        try {
            super.showNow(manager, tag)
            shapeDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
