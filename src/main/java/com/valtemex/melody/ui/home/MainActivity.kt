package com.valtemex.melody.ui.home

import app.ui.aichat.AiChatFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.manager.ActivityStackManager

/**
 * Home: the AI chat.
 */
class MainActivity : BaseActivity() {

    companion object {
        private var showing = false

        /** Whether the token-failure handling is under way (ErrorCodeProcessor). */
        @JvmStatic
        fun isShowing(): Boolean = showing

        @JvmStatic
        fun setShowing(show: Boolean) {
            showing = show
        }

        /** The home holds no live channels besides itself; [finish] closes it too. */
        @JvmStatic
        fun quitChannels(finish: Boolean) {
            if (finish) ActivityStackManager.getHome()?.finish()
        }
    }

    var aiChatFragment: AiChatFragment? = null

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun doInit() {
        super.doInit()
        setShowing(false)
        aiChatFragment = supportFragmentManager.findFragmentById(R.id.fl_content) as? AiChatFragment
            ?: AiChatFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, it).commitNow()
            }
    }
}
