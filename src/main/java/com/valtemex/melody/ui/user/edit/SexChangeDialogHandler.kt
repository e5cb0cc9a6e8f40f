/*
 * Handles a sex choice from the selector dialog. Picking the current gender just closes the
 * selector. Any other value opens a confirmation dialog whose result goes to SexConfirmCallback
 * along with the chosen value.
 */
package com.valtemex.melody.ui.user.edit

import android.view.Gravity
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.common.dialog.ConfirmDialogFragment
import com.valtemex.melody.dialog.sex.SexSelectDialogFragment
import com.valtemex.melody.utils.ui.log.StringManifest

class SexChangeDialogHandler(private val dialog: SexSelectDialogFragment, private val activity: EditActivity) : (Int) -> Unit {
    override fun invoke(sex: Int) {
        // The check reads the cached account info, so an unchanged choice never reaches the
        // confirmation or its request.
        if (AccountManager.currentUserInfo.gender == sex) {
            dialog.dismissAllowingStateLoss()
        } else {
            // The selector stays open behind the confirmation.
            val confirmDialog = ConfirmDialogFragment()
            // Only a value of 1 gets the male label; every other value, including 0 or any other
            // code, gets the female label.
            val tip = StringManifest.toXmlString(R.string.sex_change_for_one_, if (sex == 1) {
                StringManifest.toXmlString(R.string.sex_man)
            } else {
                StringManifest.toXmlString(R.string.sex_woman)
            })
            confirmDialog.setTitle(tip)
            confirmDialog.setContent(StringManifest.toXmlString(R.string.sex_subtitle_for_nick))
            confirmDialog.setTextGravity(Gravity.CENTER)
            confirmDialog.setOnResultListener(SexConfirmCallback(sex, activity))
            confirmDialog.showNow(activity.supportFragmentManager, "")
        }
    }
}
