/*
 * Gives UserInfo a wave property stored in one file-level variable, so every UserInfo instance
 * reads and writes the same value, which starts at 0.
 */
package com.valtemex.melody.utils.extension

import com.valtemex.melody.account.UserInfo

private var realWave = 0

var UserInfo.wave: Int
    get() = realWave
    set(v) {
        realWave = v
    }
