/*
 * Hosts a single CashierFragment in a full-screen activity opened through the router path. On a
 * first launch it creates the fragment, hands it the launching intent's extras and adds it to
 * fl_content. After recreation it takes back the fragment that the FragmentManager restored. It
 * then tints the status and navigation bars the same dark color.
 */
package com.valtemex.melody.payment.pay

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.valtemex.melody.utils.router.RouterProvider

/** 收银容器页 */
@Route(path = RouterProvider.PAY)
class CashierActivity : BaseActivity() {

    /**
     * Assigned in onCreate on both branches, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragment: CashierFragment

    override fun fullScreen(): Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.activity_cashier_basic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its fragment back from the saved state.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_content) as? CashierFragment
        // Without this check, a recreated activity would add a second fragment on top of the
        // restored one.
        if (restored != null) {
            mFragment = restored
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            mFragment = CashierFragment()
            // Extras pass through unchanged; when the intent has none, the fragment's arguments
            // stay null.
            mFragment.arguments = intent.extras
            transaction.add(R.id.fl_content, mFragment)
            // The add does not throw if state was already saved, and it runs asynchronously, so
            // the fragment is not attached yet when this line returns.
            transaction.commitAllowingStateLoss()
        }

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        //底部是否需要显示导航页
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.home_bg_dark_141621)
            init()
        }
    }
}
