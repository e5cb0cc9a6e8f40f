package com.valtemex.melody.utils.media.voice

/** Told by ExoAudioPlayer when playback stops playing (pause, stop, end of the url). */
open class ExoListener {
    open fun onPause() {}
}
