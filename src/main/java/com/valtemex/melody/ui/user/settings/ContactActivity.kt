/*
 * Shows a contact screen with three tiles: website, email and account cancellation. doInit gets
 * the view model, subscribes to its cancellation state, colours the bars, fills in the tile texts
 * and sends all tile clicks to this activity. onClick works out which tile was tapped; the third
 * tile opens a confirm dialog whose confirmed result either shows a toast or asks the view model
 * to cancel the account. A later success state from that view model triggers doLogout, which
 * clears the session and restarts the task at SplashActivity.
 */
package com.valtemex.melody.ui.user.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.common.dialog.ConfirmDialogFragment
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.router.RouterProvider
import f.l0.a.h.m.cancellation.CancellationViewModel
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.log.StringManifest
import kotlinx.android.synthetic.main.activity_contact.*

@Route(path = RouterProvider.CONTACT)
class ContactActivity : BaseActivity(), View.OnClickListener {

    private var cancellationViewModel: CancellationViewModel? = null

    override fun doInit() {
        super.doInit()
        // The view model is scoped to this activity and must be assigned before the observe call
        // below, or the safe call would skip the subscription.
        cancellationViewModel = ViewModelProvider(this).get(CancellationViewModel::class.java)
        // Once the account has been cancelled, log out and restart the app
        cancellationViewModel?.cancellationStateObserver?.observe(this) {
            // Only a success state leads to logout; any other state is ignored here.
            if (it.isSuccess()) {
                doLogout()
            }
        }
        // Both status bar helpers get the same colour as the title bar background set below.
        StatusBarCompat.setStatusBarColor(
            this,
            resources.getColor(R.color.home_bg_dark_141621)
        )

        with(ImmersionBar.with(this)) {
            statusBarColorInt(resources.getColor(R.color.home_bg_dark_141621))
            init()
        }

        title_bar.setTitle(R.string.contact_us)
        title_bar.setBackGroundColor(R.color.home_bg_dark_141621)
        title_bar.applyDarkStyle()
        v_website.findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.our_site)
        v_email.findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.our_email)
        v_phone.findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.cancel_account)

        v_website.findViewById<TextView>(R.id.tv_desc).text =
            getString(R.string.with_website)
        v_email.findViewById<TextView>(R.id.tv_desc).text =
            getString(R.string.with_email)
        // The third tile shows its title only, so its description is blanked.
        v_phone.findViewById<TextView>(R.id.tv_desc).text = ""

        v_website.setOnSingleClickListener(this)
        v_email.setOnSingleClickListener(this)
        v_phone.setOnSingleClickListener(this)
    }

    override fun setLayoutId() = R.layout.activity_contact

    override fun getTitleText() = "ContactActivity"

    override fun onClick(v: View?) {
        // The clicked view is matched by reference against each synthetic tile view.
        if (v == v_website) {
            // The same with_website string is shown as the tile description and opened as the URL.
            CommonUtil.openUrl(this, getString(R.string.with_website), "")
        } else if (v == v_email) {
            CommonUtil.openEmail(this, getString(R.string.with_email))
        } else if (v == v_phone) {
            val dialog = ConfirmDialogFragment()
            dialog.setOnResultListener {
                // Nothing happens unless the dialog reports true.
                if (it) {
                    // Users flagged as publicWzoneOwner only get a toast, and no cancellation
                    // request is sent.
                    if (AccountManager.currentUserInfo.publicWzoneOwner) {
                        dialog.showToast(R.string.host_cannot_cancel_your_account)
                    } else {
                        // The outcome arrives later through cancellationStateObserver, which
                        // doInit already observes.
                        cancellationViewModel?.cancelMyAccount()
                    }
                }
            }
            dialog.setTitle(StringManifest.toXmlString(R.string.cc_confirm_cancel_account))
            dialog.setContent(StringManifest.toXmlString(R.string.cc_confirm_will_cancel_your_diamond))
            dialog.setConfirmText(StringManifest.toXmlString(R.string.cc_confirm_to_cancel))
            dialog.setCancelText(StringManifest.toXmlString(R.string.cc_think_more))
            dialog.showNow(supportFragmentManager, "")
        }
    }

    private fun doLogout() {
        // The account is logged out before the restart, so the new task begins without the old
        // session.
        AccountManager.logoutAndQuitChannels()
        // 回到首页
        val intent = Intent(applicationContext, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes this and every other activity in the task, so
        // Back cannot return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun fullScreen(): Boolean = true
}
