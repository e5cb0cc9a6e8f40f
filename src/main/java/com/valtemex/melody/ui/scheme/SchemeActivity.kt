/*
 * Entry point for a deep-link URI. It logs the URI and records the share launch source, then
 * passes the URI to the scheme handler. When the home activity is already on the activity stack,
 * the hand-off happens at once. Otherwise it prepares the launch, starts home, and hands the URI
 * over half a second later. A null URI ends onCreate right after the logging and launch-source
 * steps.
 */
package com.valtemex.melody.ui.scheme

import android.os.Bundle
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import app.constants.CommonConst
import app.constants.IntentConst
import app.scheme.SchemeHandler

class SchemeActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_scheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data
        TrendLog.i("SchemeActivity", "启动SchemeActivity:$uri")
        MainApplication.getInstance().setLaunchSource(CommonConst.DailyLaunchSource.SHARE)
        if (uri == null) {
            return
        }

        // 1. 检查是否存在MainActivity，是的话直接打开Page
        // 2. 不存在则启动Home，延迟后打开Page
        var has = false
        // The loop keeps scanning after a match and only ever sets the flag to true. A null stack
        // counts as no home activity.
        val activityStack = ActivityStackManager.getActivityStack()
        if (activityStack != null) {
            for (activity in activityStack) {
                if (activity is MainActivity) {
                    has = true
                }
            }
        }
        if (has) {
            SchemeHandler.handleScheme(this, uri, IntentConst.TrackingSource.SCHEME_PAGE)
        } else {
            MainApplication.getInstance().prepareLaunch()
            Routers.toHome(MainApplication.getInstance())

            // Posting the hand-off on the logo view's handler gives the home screen 500 ms to come
            // up before the page is opened over it.
            findViewById<ShapeableImageView>(R.id.iv_logo).postDelayed({
                SchemeHandler.handleScheme(this, uri, IntentConst.TrackingSource.SCHEME_PAGE)
            }, 500L)
        }
    }

    override fun getTitleText(): String {
        return "SchemeActivity"
    }
}
