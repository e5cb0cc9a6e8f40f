/*
 * Collects a four-digit teen mode password twice and saves it when both entries match. Each edit
 * in either code view calls checkConfirmable, which toggles the confirm button's clickability and
 * opacity. Confirming stores the password and the enabled flag in KVPrefs, posts true on
 * SWITCH_TEEN_MODE, then closes the host activity.
 */
package app.teen

import android.os.Bundle
import android.text.InputType
import android.widget.TextView
import app.constants.CommonConst
import app.ui.base.BaseFragment
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

class TeenPasswordFragment:BaseFragment() {
    override fun getTitle() = "TeenPasswordFragment"
    override fun contentLayoutId(): Int = R.layout.fragment_teen_password

    override fun onInit(savedInstanceState: Bundle?) {
        // Only the first field is restricted to numeric input here.
        requireView().findViewById<VerificationCodeView>(R.id.vcv).editText?.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<VerificationCodeView>(R.id.vcv2).setPwdMode(false)

        requireView().findViewById<VerificationCodeView>(R.id.vcv).setInputCompleteListener(
            object : VerificationCodeView.InputCompleteListener {
                override fun deleteContent() {
                    // Deleting a digit rechecks state, so the button disables again, e.g. going
                    // from 1234 to 123.
                    checkConfirmable()
                }

                override fun inputComplete() {
                    // Once the first code reaches four characters, focus jumps to the confirmation
                    // field.
                    if (requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent.length == 4) {
                        requireView().findViewById<VerificationCodeView>(R.id.vcv2).editText.requestFocus()
                    }
                    checkConfirmable()
                }
            })

        requireView().findViewById<VerificationCodeView>(R.id.vcv2).setInputCompleteListener(
            object : VerificationCodeView.InputCompleteListener {
                override fun deleteContent() {
                    checkConfirmable()
                }

                override fun inputComplete() {
                    checkConfirmable()
                }
            })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListenerWithAnim {
            showToast(getString(R.string.teen_pwd_set_complete))
            // Stores the first field's content; the button is clickable only when it equals the
            // second, so either field gives the same value.
            KVPrefs.putString(CommonConst.Pref.KEY_TEEN_PWD,requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent)
            KVPrefs.putBoolean(CommonConst.Pref.KEY_OPEN_TEEN_MODE,true)
            LiveEventBus.get().with("SWITCH_TEEN_MODE").postValue(true)
            // If the fragment has no activity, the null-aware call skips finishing.
            activity?.finish()
        }
        // Set after the listener is attached so the button starts disabled; only checkConfirmable
        // re-enables it.
        requireView().findViewById<TextView>(R.id.tv_confirm)?.isClickable = false
    }

    //两次输入均为4位且一致时才可确认，不一致时提示
    private fun checkConfirmable() {

        // E.g. 1234 and 1234 enable it at full opacity; 1234 and 123, or 1234 and 1243, leave it
        // at half opacity and unclickable.
        if (requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent.length==4&&requireView().findViewById<VerificationCodeView>(R.id.vcv2).inputContent.length==4&&requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent==requireView().findViewById<VerificationCodeView>(R.id.vcv2).inputContent){
            requireView().findViewById<TextView>(R.id.tv_confirm).alpha = 1.0f;
            requireView().findViewById<TextView>(R.id.tv_confirm).isClickable = true;
        }else{
            requireView().findViewById<TextView>(R.id.tv_confirm).alpha = 0.5f;
            requireView().findViewById<TextView>(R.id.tv_confirm).isClickable = false;
        }
        // The mismatch toast appears only when both hold four characters, e.g. 1234 vs 4321, and
        // repeats on each such recheck.
        if (requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent.length==4&&requireView().findViewById<VerificationCodeView>(R.id.vcv2).inputContent.length==4&&requireView().findViewById<VerificationCodeView>(R.id.vcv).inputContent!=requireView().findViewById<VerificationCodeView>(R.id.vcv2).inputContent){
            showToast(getString(R.string.pwd_input_diff))
        }

    }
}
