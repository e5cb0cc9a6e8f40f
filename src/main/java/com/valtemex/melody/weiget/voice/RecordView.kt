/*
 * A voice-recording widget that moves between ready, recording, recorded and playing states, all
 * set through the state property's setter. The setter swaps which views are visible, rebinds the
 * progress view's click action and notifies recordListener. TimerHandler posts itself a message
 * every 20 ms on the main looper while recording. Each tick updates the progress and seconds
 * label, and the handler switches to recorded on reaching MAX_TIME. Callers report playback
 * progress through onPlayTimeChange and its end through onPlayEnd.
 */
package com.valtemex.melody.weiget.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.view_record.view.*

class RecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {
    // State codes compared by the state setter and the button handlers.
    val STATE_READY = 0
    val STATE_RECORDING = 1
    val STATE_RECORDED = 2
    val STATE_PLAYING = 3
    val STATE_PAUSE = 4


    // Bound to the main looper so handleMessage can update views directly.
    private val timerHandler = TimerHandler(Looper.getMainLooper())

    // Milliseconds, copied from the timer on entering the recorded state.
    var currentRecordDuration = 0L

    var recordListener: RecordListener? = null

    // Ticks every 20 ms while recording, stopping itself at MAX_TIME.
    inner class TimerHandler(looper: Looper) : Handler(looper) {
        val MAX_TIME = 10 * 1000
        val MIN_TIME = 3 * 1000
        var time  = 0L

        fun isEnough(): Boolean = time >= MIN_TIME

        fun reset() {
            time = 0
        }

        fun start() {
            // Each handled message schedules the next, so one call starts a chain that runs until
            // stop() or MAX_TIME.
            sendEmptyMessageDelayed(0, 20)
        }

        fun stop() {
            // A null token removes every pending tick, ending the chain.
            removeCallbacksAndMessages(null)
        }

        override fun handleMessage(msg: Message) {
            time += 20
            // At MAX_TIME, 10000 / 15 gives a progress of 666 under Long division.
            v_proress.setProgress(time / 15)
            // Whole seconds only, e.g. 2980 ms shows "2s".
            tv_time.text = "${time / 1000}s"
            if (time < MAX_TIME) {
                sendEmptyMessageDelayed(0, 20)
            } else {
                // Going through the setter copies time into currentRecordDuration and stops the
                // handler.
                state = STATE_RECORDED
            }
        }
    }

    // Set when a recording is cut short, then read and cleared by the next ready transition to
    // choose the too-short hint.
    var isLessText = false

    var state = STATE_READY
        set(value){
            field = value
            if(value == STATE_READY){
                changeToRecordUI()
                tv_time.text = ""
                v_proress.setProgress(0)
                tv_hint.text = if(isLessText) context.getString(R.string.time_less_then_5s) else context.getString(R.string.record_hint)
                isLessText = false
                // Each state replaces this listener, so a tap always performs the current state's
                // action.
                v_proress.setOnClickListener {
                    state = STATE_RECORDING
                }
                recordListener?.onReset()
            }else if(value == STATE_RECORDING){
                timerHandler.reset()
                timerHandler.start()
                tv_hint.text = context.getString(R.string.recording)
                v_proress.setOnClickListener {
                    // Stopping below MIN_TIME discards the take: a tap at 2000 ms returns to ready
                    // with the short hint.
                    if (timerHandler.isEnough()) {
                        state = STATE_RECORDED
                    } else {
                        isLessText = true
                        // Stopped here because the ready branch does not stop the timer.
                        timerHandler.stop()
                        state = STATE_READY
                    }
                }
                recordListener?.onRecordStart()
            }else if(value == STATE_RECORDED){
                changeToPlayUI()
                tv_play.setImageResource(R.mipmap.play)
                currentRecordDuration = timerHandler.time
                tv_count.text = "${currentRecordDuration / 1000}s"
                timerHandler.stop()
                v_proress.setOnClickListener {
                    state = STATE_PLAYING
                }
                recordListener?.onRecordStop()
                recordListener?.onRecordedShow()
            }
            else if(value == STATE_PLAYING){
                tv_play.setImageResource(R.mipmap.pause)
                tv_hint.text = context.getString(R.string.playing)
                v_proress.setOnClickListener {
                    state = STATE_PLAYING
                }
                recordListener?.onPlayStart()
            }

        }

    init {
        View.inflate(context, R.layout.view_record, this)
        // Runs after inflation because the setter touches the inflated views; recordListener is
        // still null here, so no onReset is delivered.
        state = STATE_READY
        tv_delete.setOnSingleClickListener {
            state = STATE_READY
        }
        tv_play.setOnSingleClickListener {
            // Starts playback from recorded or pause; from any other state it returns to recorded.
            if(state == STATE_RECORDED || state == STATE_PAUSE){
                state = STATE_PLAYING
            }else{
                state = STATE_RECORDED
            }
        }
        tv_complete.setOnSingleClickListener {
            state = STATE_RECORDED
            recordListener?.onComplete()
        }
    }

    fun changeToPlayUI(){
        ll_play.visibility = View.VISIBLE
        tv_time.visibility = View.GONE
        v_proress.visibility = View.GONE
        tv_hint.visibility = View.GONE
    }

    fun changeToRecordUI(){
        ll_play.visibility = View.GONE
        tv_time.visibility = View.VISIBLE
        v_proress.visibility = View.VISIBLE
        tv_hint.visibility = View.VISIBLE
    }

    fun onPlayEnd(){
        state = STATE_RECORDED
    }

    fun onPlayTimeChange(percent: Float){
        // Remaining-time countdown: percent 0.25 of 8000 ms shows "6s".
        tv_count.text = "${(currentRecordDuration * (1-percent)/1000).toInt()}s"
    }

    override fun onDetachedFromWindow() {
        // Drops pending ticks so they stop updating the detached view.
        timerHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
