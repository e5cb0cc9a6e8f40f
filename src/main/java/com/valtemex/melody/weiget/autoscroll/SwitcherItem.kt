package com.valtemex.melody.weiget.autoscroll

import androidx.annotation.DrawableRes

/**
 * One entry of [TextSwitcherView]: an avatar url (or, without one, a drawable) and a label.
 */
data class SwitcherItem(
    val avatar: String? = null,
    @DrawableRes val avatarRes: Int? = null,
    val label: CharSequence? = null
)
