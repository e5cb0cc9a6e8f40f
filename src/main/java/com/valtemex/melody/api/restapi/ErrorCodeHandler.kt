/*
 * Maps server error codes to app-wide actions. Codes that end the session send the top activity to
 * the splash screen, log out and return a RequestException. An invalidated token starts a refresh
 * through TokenViewModel. Code 301003 shows a toast and opens the splash screen. Every other path
 * returns null.
 */
package com.valtemex.melody.api.restapi

import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.login.TokenViewModel
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.ui.log.StringManifest

object ErrorCodeHandler {

    private const val NEED_TO_JUMP_LOGIN = 301003

    private const val TOKEN_ERROR = 401000

    private const val TOKEN_ILLEGAL = 401001

    private const val TOKEN_INVALIDATE = 401002

    private const val TOKEN_ABANDON = 401003

    private const val LOGIN_DISABLE = 403000

    fun handleErrorCode(code: Int, msg: String): RequestException? {
        when (code) {
            TOKEN_ERROR,
            TOKEN_ILLEGAL,
            TOKEN_ABANDON,
            LOGIN_DISABLE -> {
                // Only the top activity is finished, and logout runs even when there is none.
                ActivityStackManager.getTopActivity()?.run {
                    Routers.toSplashActivity(this)
                    finish()
                }
                AccountManager.logoutAndQuitChannels()
                // An empty server message is replaced by the login_timeout string.
                return RequestException(
                    code,
                    msg.ifEmpty { MainApplication.getInstance().getString(R.string.login_timeout) }
                )
            }
            // The ViewModel comes from the shared TokenStore.store owner, so repeated calls reach
            // the same TokenViewModel. The branch still ends by returning null.
            TOKEN_INVALIDATE -> ViewModelProvider(TokenStore.store)
                .get(TokenViewModel::class.java)
                .refreshToken()
            NEED_TO_JUMP_LOGIN -> {
                runCatching {
                    Toast.makeText(
                        MainApplication.getInstance(),
                        StringManifest.toXmlString(R.string.please_full_your_login),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Unlike the session-ending codes, this branch finishes no activity and does not
                // log out.
                runCatching { ActivityStackManager.getTopActivity() }.getOrNull()?.run {
                    Routers.toSplashActivity(this)
                }
            }
            else -> {
                // Nothing to do ...
            }
        }
        return null
    }
}
