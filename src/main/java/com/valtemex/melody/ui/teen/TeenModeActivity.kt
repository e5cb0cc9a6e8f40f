/*
 * Dark full-screen flow for teen mode. Initialization styles the shared title bar, the root view,
 * the status bar and the navigation bar, then adds the mode fragment to the content container. The
 * mode fragment's next callback replaces it with the password fragment, using slide animations and
 * a back-stack entry, and retitles the bar. Back presses restore the mode-close title while any
 * fragments remain.
 */
package com.valtemex.melody.ui.teen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.weiget.TitleBar
import com.gyf.immersionbar.ImmersionBar
import app.teen.TeenModeFragment
import app.teen.TeenPasswordFragment

@Route(path = RouterProvider.TEEN_MODE)
class TeenModeActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun fullScreen(): Boolean {
        return true
    }

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.teen_mode_close))
        // The background is passed as a color resource id, while the title and tint calls below
        // take color ints.
        findViewById<TitleBar>(R.id.title_bar).setBackGroundColor(R.color.home_bg_dark_141621)
        findViewById<TitleBar>(R.id.title_bar).applyDarkStyle()
        findViewById<TitleBar>(R.id.title_bar).setTitleColor(Color.WHITE)
        findViewById<TitleBar>(R.id.title_bar).setColor(Color.WHITE)
        // Once the bar is visible, its top margin is set to the status bar height, so the bar sits
        // below the status bar in this full-screen layout.
        findViewById<TitleBar>(R.id.title_bar).visibility = View.VISIBLE

        (findViewById<TitleBar>(R.id.title_bar).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(this)

        // The root, the status bar and the navigationBarColorInt call all get the title bar's dark color, so the
        // screen reads as one surface.
        findViewById<LinearLayout>(R.id.ll_root).setBackgroundColor(resources.getColor(R.color.home_bg_dark_141621))
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))

        ImmersionBar.with(this).apply {
            navigationBarColorInt(resources.getColor(R.color.home_bg_dark_141621))
            // Nothing configured on the ImmersionBar builder takes effect until init runs.
            init()
        }

        showModeFragment()
    }

    private fun showModeFragment() {
        val modeFragment = TeenModeFragment()
        // The callback only runs when the mode fragment fires it, and it moves the flow to the
        // password step.
        modeFragment.onNextClick = {
            showPasswordFragment()
        }
        // The mode fragment is added without a back-stack entry, so it is the base screen that
        // back returns to.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content, modeFragment)
            .commit()
    }


    private fun showPasswordFragment() {
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.teen_password_set))

        val fragment = TeenPasswordFragment()
        // The back-stack entry lets back reverse the replace with the push-right animations and
        // bring the mode fragment back.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.push_left_in,
                R.anim.push_left_out,
                R.anim.push_right_in,
                R.anim.push_right_out
            )
            .addToBackStack("")
            .replace(R.id.content, fragment)
            .commit()
    }

    override fun onBackPressed() {
        // Base back handling runs first, so the check sees the fragments afterwards; while it is non-empty,
        // the title returns to the mode-close text.
        super.onBackPressed()
        if (supportFragmentManager.fragments.size > 0) {
            findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.teen_mode_close))
        }
    }
}
