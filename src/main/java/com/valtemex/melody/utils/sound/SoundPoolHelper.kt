/*
 * Loads five bundled mp3 assets into one shared SoundPool and plays them by SoundId key.
 * initSoundPool must run first: it loads the files in a background coroutine and installs a
 * load-complete listener. mIdList maps each key to its pool sample and load state; play consults
 * it, and a request made before loading finishes is kept and carried out by the listener.
 */
package com.valtemex.melody.utils.sound

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.SoundPool
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SoundPoolHelper {
    /**
     * Up to 20 streams can sound at once, routed with notification usage.
     */
    private val mPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(20)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        )
        .build()
    private val mIdList = HashMap<Int, Sound>()
    fun get(): SoundPool {
        return mPool
    }

    fun initSoundPool(context: Context) {
        GlobalScope.launch {
            // Any failure, such as a missing asset, is swallowed, and the loads after it in the
            // block are skipped.
            runCatching {
                SoundPoolHelper.run {
                    load(SoundId.START, context.assets.openFd("sound/start_sound.mp3"))
                    load(SoundId.SEND, context.assets.openFd("sound/send_sound.mp3"))
                    load(SoundId.LIKE, context.assets.openFd("sound/like_sound.mp3"))
                    load(SoundId.REFRESH, context.assets.openFd("sound/refresh_sound.mp3"))
                    load(SoundId.NOTIFICATION, context.assets.openFd("sound/notification_sound.mp3"))
                }
            }
        }
        // Status 0 means the load succeeded, so failed samples never become ready; each entry is
        // scanned to match the sample id.
        mPool.setOnLoadCompleteListener { _, sampleId, status ->
            for (sound in mIdList.values) {
                if (sound.id == sampleId && status == 0) {
                    sound.ready = true
                    if (sound.shouldPlayWhenLoad) {
                        // Cleared before playing so a deferred request plays only once; it plays
                        // at full volume regardless of the requested level.
                        sound.shouldPlayWhenLoad = false
                        mPool.play(sound.id, 1f, 1f, 1, 0, 1f)
                    }
                }
            }
        }
    }

    fun load(id: Int, afd: AssetFileDescriptor) {
        // Priority 1; loading an existing key replaces its entry.
        mIdList[id] = Sound(mPool.load(afd, 1), false)
    }

    fun play(id: Int) {
        play(id = id, soundPercent = 1.0f)
    }


    /**
     * 播放一次
     */
    private var currentPlayId = -1

    /**
     * Repeat calls for the same key within 4000 / 8 = 500 ms are dropped; a different key plays at
     * once, and readiness is not checked.
     */
    fun playOnce(id: Int) {
        synchronized(SoundPoolHelper::class.java) {
            if (mIdList[id] != null) {
                if (currentPlayId != id) {
                    currentPlayId = id
                    GlobalScope.launch {
                        delay(4000 / 8)
                        currentPlayId = -1
                    }
                    mPool.play(mIdList[id]!!.id, 1f, 1f, 1, 0, 1f)
                }
            }
        }
    }

    /**
     * soundPercent sets both left and right volume, from 0.0 to 1.0; unknown keys are ignored.
     */
    fun play(id: Int, soundPercent: Float) {
        mIdList[id]?.also {
            if (it.ready) {
                mPool.play(it.id, soundPercent, soundPercent, 1, 0, 1f)
            } else {
                it.shouldPlayWhenLoad = true
            }
        }
    }

    /**
     * Releases every sample in the background; the map entries remain.
     */
    fun unload() {
        GlobalScope.launch {
            for (item in mIdList.values) {
                mPool.unload(item.id)
            }
        }
    }
}
