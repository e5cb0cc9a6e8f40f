package com.valtemex.melody.ui.splash

import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.autologin.OneKeyLogin
import com.valtemex.melody.utils.router.Routers

/**
 * The launcher: without a token the login page opens, with one the home.
 */
class SplashActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun fullScreen(): Boolean = true

    override fun doInit() {
        super.doInit()
        if (AccountManager.getToken().isEmpty()) {
            // One-key login runs on this page, which stays open under it until the login ends.
            OneKeyLogin.init()
            return OneKeyLogin.genLoginPage(this)
        } else {
            Routers.toHome(this)
        }
        finish()
    }
}
