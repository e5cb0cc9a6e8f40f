package com.valtemex.melody.utils.sound

/** One SoundPool sample: its pool id, whether it has loaded, and whether a play waits for the load. */
class Sound(val id: Int, var ready: Boolean) {
    var shouldPlayWhenLoad = false
}
