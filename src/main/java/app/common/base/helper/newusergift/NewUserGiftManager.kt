package app.common.base.helper.newusergift

import androidx.fragment.app.FragmentActivity
import app.home.request.NewUserActivityRequest
import app.valsavel.ValsaVelDialog
import app.valsavel.ValsaVelHolder
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The new-user gift popup (ValsaVelDialog). Whether the user has a gift waiting is the server's
 * word: its new-user activity.
 */
object NewUserGiftManager {

    private const val TAG = "NewUserGift"

    /**
     * A push came in ([from] says which kind: 1 is a notification): asks the server for the
     * new-user activity and, when there is one, shows it on the top page unless it is up already.
     */
    fun onPushReceived(from: Int) {
        if (ValsaVelHolder.isShowing) return
        GlobalScope.launch(Dispatchers.Main) {
            val ret = runCatching { NewUserActivityRequest().request() }
                .onFailure { TrendLog.e(TAG, "new user activity: ${it.message}") }
                .getOrNull() ?: return@launch
            val activity = ret.result ?: return@launch
            val page = ActivityStackManager.getTopActivity() as? FragmentActivity ?: return@launch
            if (!ret.isSuccess || ValsaVelHolder.isShowing || page.isFinishing) return@launch
            TrendLog.i(TAG, "show the new user gift, from $from")
            ValsaVelHolder.isShowing = true
            ValsaVelDialog().apply {
                showNow(page.supportFragmentManager, TAG)
                bindData(activity)
            }
        }
    }
}
