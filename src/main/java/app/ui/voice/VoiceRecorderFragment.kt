/*
 * Hold-to-talk voice recording panel. A press on ll_press checks the mic permission, starts
 * VoiceRecorder and shows the recording views. A coroutine count down then adds one second per
 * tick, widening iv_9_bg and showing the seconds left near the limit. Dragging the finger up past
 * vrb marks the take as cancelled and turns the background red. Releasing the finger, or the count
 * down reaching its cap, hides the views, then calls finishRecord and resetState in that order;
 * finishRecord reads canceling and recordingTime, which resetState zeroes.
 */
package app.ui.voice

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.util.dimension.dp
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.hide
import com.valtemex.melody.utils.extension.hideInBottom
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.show
import com.valtemex.melody.utils.extension.showInBottom
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.utils.permission.PermissionUtil
import kotlinx.android.synthetic.main.layout_voice_recorder.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceRecorderFragment : BaseFragment() {

    private val TAG = VoiceRecorderFragment::class.java.simpleName
    /**
     * Never assigned or read in this class.
     */
    private var replyCommentsBean: CommentsBean? = null

    private var countDownJob: Job? = null
    private var countDownNearlyFinish = false
    /**
     * Elapsed time as counted by the count down in whole seconds, not read from the recorder. A
     * release after 1.8 s therefore reports 1000.
     */
    private var recordingTime = 0L
    val MIN_RECORD_TIME = 1000
    /**
     * The loop adds 1000 from 0 while below this, so it stops at 60000, not 59500.
     */
    val MAX_RECORD_TIME = 59500
    val SHOW_NOTIFY_TIME = 50 * 1000
    /**
     * Screen width minus the initial background width minus the edge padding on both sides. It is
     * set in onInit and divided in startExpandAnimator.
     */
    private var maxExpandWidth = 0
    private var animator: ValueAnimator? = null
    private var canceling = false
    var isRecording = false
    /**
     * Set when the count down finishes by itself, so the release of that same press is ignored
     * once and the flag cleared.
     */
    private var longPressFinish = false

    var onKeyboardBtnClick: () -> Unit = { }
    var onFunctionClick: () -> Unit = { }
    /**
     * Returning true lets the host refuse a press before any permission check or recording.
     */
    var onPressRecord: () -> Boolean = { false }
    var btnText: String = ""
        set(value) {
            field = value
            // When no view exists yet, only the field is stored.
            view?.let {
                it.findViewById<TextView>(R.id.tv_press)?.text = value
            }
        }

    /**
     * Receives recordingTime in milliseconds, only for a take that is not cancelled and lasts at
     * least MIN_RECORD_TIME.
     */
    var onFinishRecord: (Long) -> Unit = { }

    override fun contentLayoutId(): Int {
        return R.layout.layout_voice_recorder
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInit(savedInstanceState: Bundle?) {

        ll_voice_function.setOnSingleClickListener {
            onFunctionClick()
        }

        iv_9_bg.background = GradientDrawable().apply {
            setColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        MainApplication.getInstance(),
                        R.color.main_tint
                    )
                )
            )
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = 16f.dp
        }
        maxExpandWidth =
            (DisplayUtil.getScreenWidth(requireContext()) - this.resources.getDimension(R.dimen.record_bg_init_width) - this.resources.getDimension(
                R.dimen.home_padding_edge_28
            ) * 2).toInt()

        iv_btn_keyboard_in_voice.setOnSingleClickListenerWithAnim {
            onKeyboardBtnClick()
        }

        // Returning true for ACTION_DOWN keeps the later MOVE and UP events of the gesture coming
        // here. Returning false drops the rest of that gesture.
        ll_press.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A second finger or a new press while the previous hide is still pending must
                    // not start another take.
                    if (isRecording) {
                        return@setOnTouchListener false
                    }

                    if (onPressRecord()) {
                        return@setOnTouchListener false
                    }

                    if (!PermissionUtil.hasPermissions(
                            requireActivity(),
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        // The callback is empty, so after granting the user has to press again to
                        // record.
                        PermissionUtil.requestMicPermission(this) { }
                    } else {
                        // isRecording is set before startRecord. If startRecord returns false, the
                        // views still show but no count down runs, so recordingTime stays 0 and
                        // the release reports the take as too short.
                        isRecording = true;
                        showRecordingView()
                        if (VoiceRecorder.startRecord()) {
                            startCountDown();
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {

                    // 防止已经结束了再次触发
                    if (longPressFinish) {
                        longPressFinish = false
                        return@setOnTouchListener false;
                    }

                    // Only the latest expand animator is held, since each tick replaces it.
                    animator?.cancel();
                    hideRecordingView {
                        isRecording = false;
                    }
                    // Cancelling makes the job end inside delay, so its own finish block never
                    // runs and finishRecord is called only once here.
                    cancelCountDown();
                    // Must run before resetState, which clears canceling and recordingTime.
                    finishRecord();
                    resetState();
                    TrendLog.i(TAG, "MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP");
                }
                MotionEvent.ACTION_MOVE -> {
                    // Evaluated on every move, so sliding back below the line undoes the cancel
                    // state.
                    if (isMovingOutOfRange(event)) {
                        // 手指处于取消范围内
                        enlargeCancelIcon()
                        iv_9_bg.background = GradientDrawable().apply {
                            setColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_FF5C5C
                                    )
                                )
                            )
                            cornerRadius = 16f.dp
                        }
                        vrb.isShowCanceling = true;
                        tv_desc.visibility = View.VISIBLE
                        tv_desc2.visibility = View.GONE
                        canceling = true;
                    } else {
                        showNormalCancelIcon()
                        // Once the last-seconds display is on, moving back in range leaves the
                        // current background drawable in place.
                        if (!countDownNearlyFinish) {
                            iv_9_bg.background = GradientDrawable().apply {
                                setColor(
                                    ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            MainApplication.getInstance(),
                                            R.color.main_tint
                                        )
                                    )
                                )
                                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                                cornerRadius = 16f.dp
                            }
                        }
                        vrb.isShowCanceling = false;
                        tv_desc.visibility = View.GONE
                        tv_desc2.visibility = View.VISIBLE
                        canceling = false
                    }
                }
                else -> {
                }
            }

            return@setOnTouchListener true;
        }

        vumeter.start(true)
    }

    private fun showNormalCancelIcon() {
        this.iv_cancel.setImageResource(R.mipmap.icon_voice_recorder_cancel)
        this.iv_cancel.scaleX = 1f
        this.iv_cancel.scaleY = 1f
    }

    private fun showRecordingView() {

        vrb.show()
        tv_desc2.show()
        voice_container.show()
        // Slides vrb up from an offset of the panel height.
        vrb.showInBottom(originY = resources.getDimension(R.dimen.voice_recorder_height_137).toInt())
        v_bg.show()
        iv_cancel.show()

        // Levels below 3 stop the meter animation and any higher level restarts it. The listener
        // stays registered after the take ends.
        VoiceRecorder.setOnDbListener {
            if (it < 3) {
                vumeter.stop(true)
            } else {
                vumeter.start(true)
            }
        }
    }

    private fun hideRecordingView(hideEnd: () -> Unit) {
        vrb.hide(goneInEnd = true)
        voice_container.hide(goneInEnd = true)
        vrb.hideInBottom(goneInEnd = true)
        v_bg.hide(goneInEnd = true)
        iv_cancel.hide(goneInEnd = true)
        tv_desc2.visibility = View.GONE
        tv_desc.visibility = View.GONE

        // hideEnd runs on a background dispatcher after this returns, so isRecording stays true a
        // little longer than the views.
        GlobalScope.launch {
            hideEnd()
        }
    }

    private fun startCountDown() {
        countDownJob = GlobalScope.launch {

            // The loop, delay and counter run off the main thread; each view change is posted to
            // Dispatchers.Main.
            while (recordingTime < MAX_RECORD_TIME) {
                delay(1000)
                recordingTime += 1000
                launch(Dispatchers.Main) {
                    // Each tick grows iv_9_bg by one step over one second, keeping the width
                    // moving in step with time.
                    startExpandAnimator()
                    // 临近录音上限时显示剩余秒数
                    if (recordingTime >= SHOW_NOTIFY_TIME) {
                        countDownNearlyFinish = true
                        vumeter.visibility = View.GONE
                        tv_record_title.visibility = View.GONE
                        tv_count_down_last.visibility = View.VISIBLE
                        tv_count_down_last.text = ((MAX_RECORD_TIME - recordingTime) / 1000).toString()
                    }
                }

                // Needed because the tick that reaches the cap would otherwise wait for the while
                // check after the posted UI step is queued. Breaking here goes straight to the
                // auto finish.
                if (recordingTime >= MAX_RECORD_TIME) {
                    break;
                }
            }
            // Reached only when the loop ends by itself. cancelCountDown cancels the job inside
            // delay(), which throws, so a finger release never gets this second finish; the UI
            // steps are children of the job, so a cancel also drops any not yet run.
            launch(Dispatchers.Main) {
                // 录音达到上限，自动结束，忽略随后抬起手指的事件
                longPressFinish = true
                hideRecordingView {
                    isRecording = false
                }
                finishRecord()
                resetState()
            }
        }
    }

    private fun cancelCountDown() {
        countDownJob?.cancel()
    }

    private fun isMovingOutOfRange(event: MotionEvent): Boolean {
        // event.y is in ll_press coordinates, while vrb.y minus ll_voice_content.y is vrb's offset
        // relative to that container. A finger above that offset counts as in the cancel zone.
        return (event.y < (vrb.y - ll_voice_content.y));
    }

    private fun startExpandAnimator() {
        // The start width is read from layoutParams, so each tick continues from wherever the
        // previous animation left it.
        animator = ValueAnimator.ofInt(
            iv_9_bg.layoutParams.width,
            iv_9_bg.layoutParams.width + maxExpandWidth / 60 / 4
        ).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                iv_9_bg.layoutParams.width = it.animatedValue as Int
                iv_9_bg.requestLayout()
            }
            start()
        }
    }

    /**
     * 结束录制
     */
    private fun finishRecord() {
        // The recorder is stopped in every case, including a cancel or a too-short take, so only
        // the callback differs.
        VoiceRecorder.stopRecord()
        if (!canceling) {
            // Since recordingTime only moves in 1000 steps, this means a release before the first
            // tick completed.
            if (recordingTime < MIN_RECORD_TIME) {
                // 录音时间过短
                (requireActivity() as BaseActivity).showSnackBar(
                    getString(R.string.record_time_too_short),
                    true,
                    true
                )
                TrendLog.i(TAG, "录音时间过短");
                return
            }

            TrendLog.i(TAG, "录音完成");
            onFinishRecord(recordingTime)
        } else {
            TrendLog.i(TAG, "取消录音");
        }
    }

    private fun resetState() {
        // Called after finishRecord on both the release and the auto-finish paths, and also from
        // onDestroyView. The next press therefore starts from zero time, the main tint and the
        // initial width.
        countDownNearlyFinish = false;
        canceling = false;
        showNormalCancelIcon()
        recordingTime = 0
        iv_9_bg.background = GradientDrawable().apply {
            setColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        MainApplication.getInstance(),
                        R.color.main_tint
                    )
                )
            )
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = 16f.dp
        }
        tv_desc.visibility = View.GONE
        vumeter.visibility = View.VISIBLE;
        tv_desc2.visibility = View.GONE;
        tv_count_down_last.visibility = View.GONE;
        tv_record_title.visibility = View.VISIBLE;
        vrb.isShowCanceling = false;
        // Restores the width that startExpandAnimator grew tick by tick.
        iv_9_bg.layoutParams.width = resources.getDimension(R.dimen.record_bg_init_width).toInt()
        iv_9_bg.requestLayout()
    }

    private fun enlargeCancelIcon() {
        this.iv_cancel.setImageResource(R.mipmap.icon_voice_recorder_cancel_white)
        this.iv_cancel.scaleX = 1.2f
        this.iv_cancel.scaleY = 1.2f
    }

    override fun getTitle(): String {
        return "VoiceRecorderFragment"
    }

    override fun onDestroyView() {
        // A press still held when the view goes (no ACTION_CANCEL came): the count down, the
        // expand animation and the level listener would touch the gone views, so the recording
        // ends here unsent and the fragment is idle for its next view.
        if (isRecording) {
            animator?.cancel()
            cancelCountDown()
            VoiceRecorder.stopRecord()
            resetState()
            isRecording = false
        }
        super.onDestroyView()
    }
}
