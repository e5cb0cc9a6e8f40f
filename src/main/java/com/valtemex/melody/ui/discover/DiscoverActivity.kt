/*
 * Screen that supplies only the discover layout to the base activity and adds nothing to the base
 * initialization.
 */
package com.valtemex.melody.ui.discover

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

class DiscoverActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_discover
    }

    override fun doInit() {
        super.doInit()

    }
}
