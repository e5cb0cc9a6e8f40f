/*
 * Binds an AI chat list with three item types: type 0 shows a plain message with its own margins,
 * and types 1 and 2 are chat bubbles whose text, timestamp, selection checkbox and nested audio
 * list are set in convertChat. Each chat bean's raw content string is parsed once with Gson into
 * richContentBody and cached on the bean, so later binds reuse it. Each audio-bearing row owns a
 * nested AiChatAudioAdapter, which is kept in mAdapterList so stopAllMusic can reach it. One
 * ExoAudioPlayer and a countdown coroutine drive playAudio, while removeAudio, removeText and
 * removeMessage edit the backing data and send the matching notify calls.
 */
package ai.chat.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import common.ui.util.density.DensityUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.api.restapi.model.home.ai.AiCommonMsgBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody.Audio
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.FixLinearLayoutManager
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isShare only hides the timestamp on chat rows; the list starts empty and is filled through the
 * base adapter.
 */
class AiChatMultiAdapter(val context: Context, val isShare: Boolean = false) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, mutableListOf()) {

    /**
     * Read by convertSelectMode on every bind; change it through setSelectMode so that every row
     * is redrawn.
     */
    var isInSelectMode = false

    /**
     * Reset to 0 each time select mode is entered; nothing else in this adapter changes it.
     */
    var selectedCount = 0

    /**
     * Given to each new nested audio adapter and pushed again through setAiUserId on rebind, so a
     * change reaches a row the next time it binds.
     */
    var mCurrentAiUserId = 0L

    /**
     * The first type 2 row that binds gives its nested list's pool here, and later type 2 rows are
     * switched to that same pool.
     */
    var mCommonAiAudioPool: RecyclerView.RecycledViewPool? = null

    /**
     * Same sharing for type 1 rows, kept apart from the type 2 pool because each nested adapter is
     * built with its row's view type.
     */
    var mCommonMeAudioPool: RecyclerView.RecycledViewPool? = null

    /**
     * Called with the row's layout position and the tapped audio; removeAudio takes the same pair.
     */
    var onDeleteAudio = { _: Int, _: Audio -> }
    var onShare: () -> Unit = {}

    /**
     * Every nested audio adapter created in convertAudio is added here, and nothing in this
     * adapter removes them, so stopAllMusic reaches each one.
     */
    val mAdapterList = HashSet<AiChatAudioAdapter>()

    /** 播放的Job */
    private var mCurrentPlayingJob: Job? = null

    /**
     * Single player for the list; playAudio stops it before loading another clip, so only one clip
     * plays through it at a time.
     */
    private val mPlayer = ExoAudioPlayer(context).apply {
        setExoListener(object : ExoListener() {
            override fun onPause() {
                // On pause, every bean whose first audio is still marked playing is cleared and
                // its row is redrawn.
                data.forEachIndexed { index, item ->
                    val aiChatMsgAdapterBean = item as? AiChatMsgAdapterBean
                    val audio = aiChatMsgAdapterBean?.richContentBody?.audios?.getOrNull(0)
                    if (audio?.isPlaying == true) {
                        audio.isPlaying = false
                        // The notify call is posted to the main dispatcher so the RecyclerView
                        // update runs on the UI thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            // Data indices do not count headers, so the header count is added;
                            // with one header, data index 3 redraws adapter position 4.
                            notifyItemChanged(index + headerLayoutCount)
                        }
                        return@forEachIndexed
                    }
                }
            }
        })
    }

    /**
     * Shared parser used by convertChat to decode each bean's content string lazily.
     */
    val mGson = Gson()

    /**
     * These type numbers must match the MultiItemEntity.type values that convert switches on.
     */
    init {
        //添加item布局
        addItemType(0, R.layout.layout_ai_chat_common_msg)
        addItemType(1, R.layout.layout_ai_chat_text_from_me)
        addItemType(2, R.layout.layout_ai_chat_text_from_ai)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(inSelectMode: Boolean) {
        // An unchanged mode returns early to avoid a full redraw. Entering select mode clears
        // every bean's selection and the count, while leaving it keeps them.
        if (isInSelectMode == inSelectMode) {
            return
        }
        isInSelectMode = inSelectMode
        if (isInSelectMode) {
            selectedCount = 0
            data.forEach { if (it is AiChatMsgAdapterBean) it.isSelected = false }
        }
        // A full redraw is needed because every visible row must re-run convertSelectMode for its
        // checkbox and long-click state.
        notifyDataSetChanged()
    }

    /**
     * Stops the shared player and each nested adapter's own playback.
     */
    fun stopAllMusic() {
        mPlayer.stop()
        mAdapterList.forEach {
            it.stopPlaying()
        }
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity) {
        // Types 1 and 2 share convertChat, whose callback binds the text only when flag 1 is set
        // in the body's type; any other type binds nothing.
        when (item.type) {
            0 -> {
                convertCommonMsg(helper, item)
            }
            1, 2 -> {

                convertChat(helper, item) {
                    // A missing body or type is checked as 0.
                    val flag = DensityUtils.hasFlag(it.richContentBody?.type ?: 0, 1)
                    if (flag) {
                        helper?.itemView?.findViewById<TextView>(R.id.tv_chat_msg)?.text =
                            it.richContentBody?.text
                    }
                }
            }
        }
    }

    /**
     * Called only when the bean has at least one audio; it wires the row's nested audio
     * RecyclerView.
     */
    private fun convertAudio(
        it: AiChatMsgAdapterBean,
        helper: BaseQuickViewHolder
    ) {
        val itemView = helper.itemView
        if (mCommonAiAudioPool == null && helper.itemViewType == 2) {
            mCommonAiAudioPool =
                itemView.findViewById<RecyclerView>(R.id.rv_audio)?.recycledViewPool
        } else if (helper.itemViewType == 2) {
            itemView.findViewById<RecyclerView>(R.id.rv_audio)
                ?.setRecycledViewPool(mCommonAiAudioPool!!)
        }

        if (mCommonMeAudioPool == null && helper.itemViewType == 1) {
            mCommonMeAudioPool =
                itemView.findViewById<RecyclerView>(R.id.rv_audio)?.recycledViewPool
        } else if (helper.itemViewType == 1) {
            itemView.findViewById<RecyclerView>(R.id.rv_audio)
                ?.setRecycledViewPool(mCommonMeAudioPool!!)
        }

        val rv = itemView.findViewById<RecyclerView>(R.id.rv_audio)

        // A recycled row already holds its adapter, so only the user id and audio list are
        // refreshed. A fresh row gets a new adapter, layout manager and click and animation
        // callbacks.
        if (rv?.adapter == null) {
            val mAdapter = AiChatAudioAdapter(
                itemView.context,
                mCurrentAiUserId,
                helper.itemViewType,
            )
            mAdapterList.add(mAdapter)
            rv?.adapter = mAdapter
            rv?.layoutManager = FixLinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            mAdapter.setNewData(it.richContentBody?.audios)

            mAdapter.setOnAudioClick {
                // layoutPosition is read when the click happens, so it reflects where the row sits
                // at that moment.
                onDeleteAudio.invoke(helper.layoutPosition, it)
            }
            mAdapter.setOnAnimationEnd { onShare.invoke() }

            (rv?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        } else {
            val mAdapter = rv.adapter as AiChatAudioAdapter
            mAdapter.setAiUserId(mCurrentAiUserId)
            mAdapter.setNewData(it.richContentBody?.audios)
        }
    }

    /**
     *@param onText 重置TextView, 这里要自己重新绑定
     */
    private fun convertChat(
        helper: BaseQuickViewHolder?,
        item: MultiItemEntity,
        onText: (AiChatMsgAdapterBean) -> Unit
    ) {
        // Items of type 1 and 2 are expected to be AiChatMsgAdapterBean instances.
        val aiChatMsgAdapterBean = item as AiChatMsgAdapterBean
        helper?.addOnLongClickListener(R.id.tv_chat_msg)
        helper?.addOnLongClickListener(R.id.fl_voice_content)

        helper ?: return
        val itemView = helper.itemView
        // Content is decoded once and cached. If decoding throws or yields null, the bean is reset
        // to an empty body, empty content, type 1 and the current time, and the bind stops there.
        if (aiChatMsgAdapterBean.richContentBody == null) {
            aiChatMsgAdapterBean.richContentBody =
                runCatching { mGson.fromJson(aiChatMsgAdapterBean.content, AiChatContentBean::class.java) }.getOrNull()
            if (aiChatMsgAdapterBean.richContentBody == null) {
                aiChatMsgAdapterBean.richContentBody = AiChatContentBean()
                aiChatMsgAdapterBean.content = ""
                aiChatMsgAdapterBean.type = 1
                aiChatMsgAdapterBean.sendTime = System.currentTimeMillis()
                return
            }
        }

        Log.i(TAG, "convertChat: ${aiChatMsgAdapterBean.richContentBody?.text}")

        // A null body makes the let yield null, which is not false, so it takes this branch. The
        // text view is kept only when the trimmed text is non-empty, so text "  " is hidden.
        if (aiChatMsgAdapterBean.richContentBody?.let {
                return@let DensityUtils.hasFlag(it.type, 1)
            } != false
        ) {
            if (aiChatMsgAdapterBean.richContentBody?.text?.trim().isNullOrEmpty()) {
                helper.setGone(R.id.tv_chat_msg, false)
            } else {
                helper.setGone(R.id.tv_chat_msg, true)
            }
        } else {
            helper.setGone(R.id.tv_chat_msg, false)
        }

        // Both branches set alpha because recycled rows would otherwise keep a previous row's
        // dimming.
        if (aiChatMsgAdapterBean.deprecated) {
            itemView.findViewById<View>(R.id.fl_content)?.alpha = 0.5f
            itemView.findViewById<TextView>(R.id.tv_time)?.alpha = 0.5f
        } else {
            itemView.findViewById<View>(R.id.fl_content)?.alpha = 1f
            itemView.findViewById<TextView>(R.id.tv_time)?.alpha = 1f
        }


        itemView.findViewById<TextView>(R.id.tv_time).text =
            TimeUtils.formatUpcommingDate(aiChatMsgAdapterBean.sendTime)

        onText.invoke(aiChatMsgAdapterBean)

        // True when no audio is attached yet but flag 4 is set; it decides whether the waiting
        // indicator shows below.
        aiChatMsgAdapterBean.waitingAudio =
            aiChatMsgAdapterBean.richContentBody?.audios.isNullOrEmpty() && DensityUtils.hasFlag(
                aiChatMsgAdapterBean.richContentBody?.type ?: 0,
                4
            )

        Log.i(TAG, "convertChat: ${aiChatMsgAdapterBean.waitingAudio} , ${aiChatMsgAdapterBean.richContentBody?.type}")


        // With audio, the list shows and the waiting indicator hides. Without audio, the list
        // hides and the indicator follows waitingAudio.
        if (!aiChatMsgAdapterBean.richContentBody?.audios.isNullOrEmpty()) {
            helper.setGone(R.id.rv_audio, true)
            itemView.findViewById<LinearLayout>(R.id.ll_audio_waiting)?.visibility = View.GONE
            convertAudio(aiChatMsgAdapterBean, helper)
        } else {
            helper.setGone(R.id.rv_audio, false)

            itemView.findViewById<LinearLayout>(R.id.ll_audio_waiting)?.visibility =
                if (aiChatMsgAdapterBean.waitingAudio) View.VISIBLE else View.GONE
        }
        // Set on every bind so a recycled checkbox does not carry another row's state.
        itemView.findViewById<CheckBox>(R.id.cb_more).isChecked = aiChatMsgAdapterBean.isSelected

        convertSelectMode(itemView, helper, aiChatMsgAdapterBean)

        // Share mode only hides the time; it never restores it, since isShare is fixed per
        // adapter.
        if (isShare) {
            itemView.findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        }
        // The row's context must be a BaseActivity for the toast cast to succeed.
        itemView.findViewById<LinearLayout>(R.id.ll_audio_waiting)?.setOnSingleClickListener {
            (itemView.context as BaseActivity).showToast(itemView.context.getString(R.string.ai_is_response_audio))
        }
    }

    private fun convertCommonMsg(helper: BaseQuickViewHolder?, item: MultiItemEntity) {
        val commonBean = item as AiCommonMsgBean
        helper ?: return

        val itemView = helper.itemView

        itemView.findViewById<TextView>(R.id.tv_msg).text = commonBean.text
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = commonBean.marginTop
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = commonBean.marginBottom
    }


    private fun convertSelectMode(
        view: View,
        helper: BaseQuickViewHolder,
        bean: AiChatMsgAdapterBean
    ) {
        // In select mode the checkbox shows and long-click is turned off on the text and voice
        // views, so the listeners added in convertChat do not fire while selecting.
        if (isInSelectMode) {
            view.findViewById<CheckBox>(R.id.cb_more).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_chat_msg)?.isLongClickable = false
            view.findViewById<LinearLayout>(R.id.fl_voice_content)?.isLongClickable = false
        } else {
            view.findViewById<CheckBox>(R.id.cb_more).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_chat_msg)?.isLongClickable = true
            view.findViewById<LinearLayout>(R.id.fl_voice_content)?.isLongClickable = true
        }
    }

    /** 倒计时播放动画效果 */
    private fun countDownVoice(audio: Audio, position: Int) {

        // Subtracts 200 from process every 200 ms until it goes negative. With a duration of 1000
        // it runs six ticks, 1000, 800, 600, 400, 200, 0, then -200, which is about 1.2 s.
        mCurrentPlayingJob = CoroutineScope(Dispatchers.Default).launch {
            while (audio.process >= 0) {
                delay(200)
                audio.process = audio.process - 200
            }
        }
        // This runs on normal end and on cancel alike, restoring process to the full duration,
        // clearing isPlaying and redrawing the row on the main thread.
        mCurrentPlayingJob?.invokeOnCompletion {
            CoroutineScope(Dispatchers.Main).launch {
                audio.process = audio.duration
                audio.isPlaying = false
                notifyItemChanged(position)
            }

        }

    }

    fun playAudio(helper: BaseQuickViewHolder?, bean: AiChatMsgAdapterBean) {
        var audio: Audio? = null
        // If a clip is already playing, it is stopped and its countdown cancelled. When the tapped
        // bean's first audio is the one playing, this acts as a toggle-off and returns without
        // restarting.
        if (mPlayer.isPlaying) {
            mPlayer.stop()
            mCurrentPlayingJob?.cancel()
            if (bean.richContentBody?.audios?.get(0)?.isPlaying == true) {
                helper?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.pauseAnimation()
                bean.richContentBody?.audios?.get(0)?.isPlaying = false
                return
            }
        }
        // Resets process to the full duration so the countdown starts from the clip's length.
        bean.richContentBody?.audios?.get(0)?.process = bean.richContentBody?.audios?.get(0)?.duration ?: 0

        val path = bean.richContentBody?.audios?.get(0)?.url
        mPlayer.setData(path)
        mPlayer.play()
        helper?.itemView?.findViewById<LottieAnimationView>(R.id.lav_voice)?.playAnimation()
        audio = bean.richContentBody?.audios?.get(0)
        audio?.isPlaying = true
        if (audio != null && helper != null) {
            countDownVoice(audio, helper.layoutPosition)
        }
    }


    /**
     * pos indexes data directly. The audio list is copied without the first element equal to audio
     * and then stored back on the body.
     */
    fun removeAudio(pos: Int, audio: Audio) {
        val aiChatMsgAdapterBean = data[pos] as AiChatMsgAdapterBean
        aiChatMsgAdapterBean.richContentBody?.let {
            val to = it.audios?.toMutableList()
            to?.remove(audio)
            it.audios = to
        }
        Log.i(TAG, "removeAudio:${aiChatMsgAdapterBean.richContentBody?.audios?.size} ")
        // When the last clip is gone, flag 4 is cleared; otherwise convertChat would set
        // waitingAudio and show the waiting indicator for a row that no longer expects audio.
        if (aiChatMsgAdapterBean.richContentBody?.audios.isNullOrEmpty()&& DensityUtils.hasFlag(
                aiChatMsgAdapterBean.richContentBody?.type ?: 0,
                4
            )
        ) {
            aiChatMsgAdapterBean.richContentBody?.let {
                it.type = DensityUtils.removeFlag(it.type, 4)
            }
        }

        // 全部删完了，移除
        if (aiChatMsgAdapterBean.richContentBody?.audios.isNullOrEmpty() && aiChatMsgAdapterBean.richContentBody?.text.isNullOrEmpty()) {
            // A row with neither audio nor text has nothing left to show, so it is dropped rather
            // than redrawn.
            data.removeAt(pos)
            notifyItemRemoved(pos)
            return
        }
        notifyItemChanged(pos)
    }

    /** Drops the chat message [msg] from the list. */
    fun removeMessage(msg: AiChatMsgAdapterBean) {
        remove(msg)
    }

    fun removeText(aiChatMsgAdapterBean: AiChatMsgAdapterBean) {
        // Clearing the text makes convertChat hide the text view on redraw. A type exactly equal
        // to 1 removes the whole row instead.
        val indexOf = data.indexOf(aiChatMsgAdapterBean)
        aiChatMsgAdapterBean.richContentBody?.text = ""
        val type = aiChatMsgAdapterBean.richContentBody?.type
        if (type == 1) {
            remove(indexOf)
        } else {
            notifyItemChanged(indexOf)
        }
    }

    /**
     * Shared by all adapter instances; the widths are vars, so other code can reassign them.
     */
    companion object {

        /** 最大选择数量 */
        const val MAX_SELECT_NUM = 50

        /** 音频大小区间 */
        var mMinVoiceItemWidth = DensityUtils.dp2px(80)
        /**
         * Converted from dp to pixels once, when the companion object is first loaded.
         */
        var mMaxVoiceItemWidth = DensityUtils.dp2px(250)
    }

}
