/*
 * Full-screen host for the PAY_PAGE route that places a single BonusFragment into fl_content.
 */
package com.valtemex.melody.ui.bonus

import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

import androidx.fragment.app.FragmentTransaction
import com.valtemex.melody.utils.router.RouterProvider

@Route(path = RouterProvider.PAY_PAGE)
class BonusActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_bonus
    }

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)
        initFragment()
    }

    private fun initFragment() {
        val ts: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = BonusFragment()
        // The launching intent's extras are passed unchanged as the fragment's arguments, so route
        // parameters reach it.
        fragment.arguments = intent.extras
        ts.replace(R.id.fl_content, fragment)
        // Committed without adding to the back stack, so Back closes the activity.
        ts.commit()
    }

    override fun fullScreen(): Boolean {
        return true
    }
}
