package ai.chat.adapter

import android.content.Context
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.db.ai.AudioReadBean
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The audio clips of one chat message: each chip shows its length (the time left while it plays)
 * and plays on a tap, one clip in the whole chat at a time; an AI's clip (view type 2) is marked
 * read for aiUserId.
 */
class AiChatAudioAdapter(context: Context?, private var aiUserId: Long, private val viewType: Int) :
    BaseQuickAdapter<SendPostMessageBody.Audio, BaseQuickViewHolder>(
        context,
        R.layout.layout_item_ai_chat_audio
    ) {

    var audioListener: (SendPostMessageBody.Audio) -> Unit = {}

    var listener: () -> Unit = {}

    private val mPlayer by lazy {
        ExoAudioPlayer(mContext).apply {
            setExoListener(object : ExoListener() {
                override fun onPause() {
                    // Playback stopped or ended: the count down of the playing clip ends with it.
                    data.forEachIndexed { index, audio ->
                        if (audio.isPlaying) {
                            audio.process = -1
                            notifyPausedItem(index)
                        }
                    }
                }
            })
        }
    }

    override fun convert(holder: BaseQuickViewHolder?, item: SendPostMessageBody.Audio?) {
        val itemView = holder?.itemView ?: return
        val audio = item ?: return
        val left = if (audio.isPlaying) audio.process.coerceAtLeast(0) else audio.duration
        itemView.findViewById<TextView>(R.id.tv_duration).text =
            itemView.context.getString(R.string.ai_chat_audio_seconds, (left + 999) / 1000)
        // The chip grows with the clip, from the shortest width up to the widest at 60 s.
        val minWidth = AiChatMultiAdapter.mMinVoiceItemWidth
        itemView.layoutParams = itemView.layoutParams.apply {
            width = minWidth + (AiChatMultiAdapter.mMaxVoiceItemWidth - minWidth) * audio.duration.coerceIn(0, 60_000) / 60_000
        }
        itemView.findViewById<LottieAnimationView>(R.id.lav_voice).apply {
            if (audio.isPlaying) playAnimation() else pauseAnimation()
        }
        itemView.setOnClickListener { onAudioClick(audio, holder.layoutPosition) }
    }

    private fun onAudioClick(audio: SendPostMessageBody.Audio, position: Int) {
        audioListener(audio)
        val wasPlaying = audio.isPlaying
        playingAdapter?.get()?.stopPlaying()
        if (wasPlaying) return
        playingAdapter = WeakReference(this)
        audio.process = audio.duration
        audio.isPlaying = true
        mPlayer.setData(audio.url)
        mPlayer.play()
        countDownVoice(audio, position)
        if (viewType == 2) setDataReaded(audio.id, aiUserId)
        notifyItemChanged(position)
    }

    /** Stops the clip playing in this list; its count down ends and the chip goes back to idle. */
    fun stopPlaying() {
        if (data.none { it.isPlaying }) return
        mPlayer.stop()
        data.forEach { if (it.isPlaying) it.process = -1 }
    }

    fun setOnAudioClick(l: (SendPostMessageBody.Audio) -> Unit) {
        audioListener = l
    }

    /** [l] runs when a clip's count down has ended. */
    fun setOnAnimationEnd(l: () -> Unit) {
        listener = l
    }

    fun setAiUserId(id: Long) {
        aiUserId = id
    }

    override fun setNewData(data: List<SendPostMessageBody.Audio>?) {
        val list = data ?: emptyList()
        // The swap is posted to Main, so it takes effect after this call returns.
        CoroutineScope(Dispatchers.Main).launch {
            super.setNewData(list)
        }
    }

    /**
     * Subtracts 200 every 200 ms while process is at least 0. From 1000 that is six ticks, ending
     * at -200 before completion resets it.
     */
    fun countDownVoice(audio: SendPostMessageBody.Audio, position: Int) {
        CoroutineScope(Dispatchers.Main)
            .launch {
                // 每200毫秒扣减一次剩余进度
                while (audio.process >= 0) {
                    delay(200)
                    audio.process -= 200
                }
            }
            // 协程体停止回调
            .invokeOnCompletion {
                // The completion handler may run off the main thread, so the reset and refresh are
                // relaunched there.
                CoroutineScope(Dispatchers.Main).launch {
                    audio.apply {
                        // 进度值设置
                        process = duration
                        isPlaying = false

                        // Uses position as given, without adding headerLayoutCount.
                        this@AiChatAudioAdapter.notifyItemChanged(position)
                        listener()
                    }
                }
            }
    }

    // 刷新暂停的条目(位置需加上头部数量)
    fun notifyPausedItem(position: Int){
        CoroutineScope(Dispatchers.Main).launch {
            notifyItemChanged(position + headerLayoutCount)
        }
    }

    fun setDataReaded(id: Long, aiUserId: Long) {
        // The read mark is written on the IO dispatcher, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val audioReadDao = MainApplication.getInstance().getDatabase().audioReadDao()
            audioReadDao.setAudioRead(AudioReadBean().apply {
                this.id = id
                this.aiUserId = aiUserId
            })
        }
    }

    companion object {
        /** The list whose clip plays, so that a tap elsewhere stops it. */
        private var playingAdapter: WeakReference<AiChatAudioAdapter>? = null
    }
}
