package app.widget.refresh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R

/**
 * The list pages' pull-to-refresh header: a spinner with "pull / release / refreshing" text.
 * onPulling(true) when a pull starts, onPulling(false) when the refresh it started ends.
 */
class CustomRefreshHeader(private val onPulling: (Boolean) -> Unit) : SpringView.DragHander {

    private var rootView: View? = null

    private var silent = false

    override fun getView(inflater: LayoutInflater, viewGroup: ViewGroup): View =
        inflater.inflate(R.layout.layout_refresh_header, viewGroup, false).also { rootView = it }

    override fun getDragLimitHeight(rootView: View): Int = if (silent) 0 else rootView.measuredHeight

    override fun onPreDrag(rootView: View) {
        onPulling(true)
        showState(R.string.refresh_pull_down, false)
    }

    override fun onLimitDes(rootView: View, upORdown: Boolean) {
        showState(if (upORdown) R.string.refresh_release else R.string.refresh_pull_down, false)
    }

    override fun onStartAnim() {
        showState(R.string.refresh_refreshing, true)
    }

    override fun onFinishAnim() {
        silent = false
        onPulling(false)
        showState(R.string.refresh_pull_down, false)
    }

    /**
     * The next refresh (SpringView.callFresh) runs with the header kept out of sight, until it
     * ends.
     */
    fun startSilentRefresh() {
        silent = true
    }

    private fun showState(textRes: Int, loading: Boolean) {
        rootView?.findViewById<TextView>(R.id.tv_refresh_state)?.setText(textRes)
        rootView?.findViewById<View>(R.id.pb_refresh)?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
