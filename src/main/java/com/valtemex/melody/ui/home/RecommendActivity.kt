/*
 * Full-screen screen built on the shared common layout: on creation it turns on system-window
 * fitting and sets the recommend string as the title bar text. A back press closes it through the
 * transition-aware finish.
 */
package com.valtemex.melody.ui.home

import android.os.Bundle
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

open class RecommendActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFitSystemForTheme(true)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.recommend)
    }

    override fun onBackPressed() {
        // The base back handling is not called, so any reverse activity transition plays before
        // the screen closes.
        finishAfterTransition()
    }

    override fun fullScreen(): Boolean {
        return true
    }

    override fun getTitleText(): String {
        return "RecommendActivity"
    }
}
