/*
 * Generic full-screen host that builds a fragment from a class name carried in the intent and
 * shows it under an optional title bar. doInit reads the title flags and name from the extras,
 * sets up the bar, then instantiates the fragment by reflection; if that fails the activity
 * finishes instead of showing an empty screen.
 */
package com.valtemex.melody.ui.common

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import app.constants.IntentConst
import com.valtemex.melody.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim

import com.valtemex.melody.utils.router.RouterProvider
import kotlinx.android.synthetic.main.activity_common.*

@Route(path = RouterProvider.COMMON)
class CommonActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun fullScreen(): Boolean {
        return true
    }

    var fragmentClz = ""
    var title = ""
    var showTitle: Boolean = false

    private fun findFragment(): BaseFragment? {
        return runCatching {
            // Needs a no-argument constructor; an empty or unknown name, a failing constructor or
            // a class that is not a BaseFragment all end as null.
            classLoader.loadClass(fragmentClz).newInstance() as BaseFragment
        }.getOrNull()
    }

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)

        // Top padding equal to the status bar height keeps the bar's contents below the status bar
        // in full-screen mode.
        title_bar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0)

        showTitle = intent.getBooleanExtra(IntentConst.KEY_SHOW_TITLE, false)
        title = intent.getStringExtra(IntentConst.KEY_TITLE) ?: ""
        fragmentClz = intent.getStringExtra(IntentConst.KEY_FRAGMENT_CLASS) ?: ""

        if (!showTitle) {
            title_bar.visibility = View.GONE
        }

        tv_page_title.text = title
        iv_page_back.setOnSingleClickListenerWithAnim {
            finish()
        }
        if (intent.getBooleanExtra(IntentConst.KEY_TRANSPARENT_TITLE, false)) {
            v_bg.setBackgroundColor(resources.getColor(R.color.grey_f6f7f9))
            ll_root.setBackgroundColor(resources.getColor(R.color.grey_f6f7f9))
        }

        findFragment()?.let { fragment ->
            supportFragmentManager.beginTransaction().also {
                fragment.arguments = intent.extras
                it.replace(R.id.content, fragment).commit()
            }
        } ?: run {
            finish()
        }


    }
}
