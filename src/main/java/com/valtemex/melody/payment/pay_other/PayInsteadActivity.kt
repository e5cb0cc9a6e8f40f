/*
 * Shows a PayInsteadListFragment in a full-screen activity with a back button and a right-side
 * header action. All setup runs from the doInit override. First it attaches a new fragment or
 * recovers the restored one, then it colors the status and navigation bars. Last, it wires the two
 * click handlers. The right action opens a web page through Routers.openTokenWeb, passing the
 * value of a string resource.
 */
package com.valtemex.melody.payment.pay_other

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.utils.router.Routers
import app.payment.instead.PayInsteadListFragment
import com.gyf.immersionbar.ImmersionBar

@Route(path = RouterProvider.PAY_INSTEAD_USER)
class PayInsteadActivity: BaseActivity() {

    override fun fullScreen(): Boolean = true

    override fun setLayoutId(): Int = R.layout.activity_pay_instead

    /**
     * Stays null until initFragment runs; afterwards it holds either the restored fragment or the
     * newly added one.
     */
    private var mFragment: PayInsteadListFragment? = null

    private fun initFragment(){
        // A recreated activity gets its fragment back from the saved state.
        mFragment = supportFragmentManager.findFragmentById(R.id.fl_content) as? PayInsteadListFragment
        // Returning early keeps a restored fragment from being duplicated after recreation.
        if (mFragment != null) return
        val transaction = supportFragmentManager.beginTransaction()
        mFragment = PayInsteadListFragment().apply {
            arguments = intent.extras
        }
        // mFragment was assigned just above, so the non-null assertion holds here.
        transaction.add(R.id.fl_content, mFragment!!)
        transaction.commitAllowingStateLoss()
    }

    override fun doInit() {
        super.doInit()

        initFragment()

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        //底部是否需要显示导航页
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.home_bg_dark_141621)
            init()
        }

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener {
            // Lets any exit transition play before the activity finishes.
            finishAfterTransition()
        }

        findViewById<TextView>(R.id.tv_right_icon).setOnSingleClickListener {
            Routers.openTokenWeb(this, resources.getString(R.string.pay_detail_two_release))
        }
    }

}
