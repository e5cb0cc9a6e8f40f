/*
 * Integer keys used to look up preloaded sounds in the sound pool helper.
 */
package com.valtemex.melody.utils.sound

class SoundId {
    companion object {
        const val LIKE = 0
        const val SEND = 1
        const val START = 2
        const val REFRESH = 3
        const val NOTIFICATION = 4
    }
}
