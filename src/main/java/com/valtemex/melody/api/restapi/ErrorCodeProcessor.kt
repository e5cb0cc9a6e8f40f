/*
 * Handles HTTP 401 and 403 responses by showing a toast, finishing every stacked activity, logging
 * out and routing to the splash screen. It tells the caller through handled whether it took over.
 */
package com.valtemex.melody.api.restapi

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import retrofit2.Response
import java.net.HttpURLConnection

object ErrorCodeProcessor {

    fun handleErrorForTokenFailed(response: Response<*>, handled: (Boolean) -> Unit) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            // Once MainActivity's showing flag is set, later 401 or 403 responses return here
            // without ever invoking handled.
            if (MainActivity.isShowing()) return
            MainActivity.setShowing(true)
            // Posted to the main looper, because callers may run on a network thread and toasts
            // and activity changes belong on the UI thread.
            Handler(Looper.getMainLooper()).post(Runnable {
                Toast.makeText(
                    MainApplication.getInstance().applicationContext, response.message().ifEmpty {
                        MainApplication.getInstance().resources.getString(R.string.notice_get_token_error)
                    }, Toast.LENGTH_SHORT
                ).show()
                val topActivity = ActivityStackManager.getTopActivity()
                topActivity?.let {
                    ActivityStackManager.getActivityStack()?.forEach { activity ->
                        activity.finish()
                    }

                    AccountManager.logoutAndQuitChannels()
                    //重新登录
                    Routers.toSplashActivity(it)
                }
            })
            // This runs right away, before the posted UI work has run.
            handled.invoke(true)
        } else {
            handled.invoke(false)
        }
    }
}
