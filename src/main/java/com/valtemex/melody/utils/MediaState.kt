package com.valtemex.melody.utils

/** MediaPlayUtil's playback state. */
enum class MediaState { STATE_IDEL, STATE_PLAYING, STATE_PAUSE }
