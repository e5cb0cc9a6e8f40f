/*
 * Shows a new-user gift image in a full-window dialog, and tapping the image opens the scheme link
 * carried by NewUserActivity. bindData can be called before the view exists, because binding waits
 * until the fragment reaches STARTED. Both closing the dialog and following the link clear the
 * shared ValsaVelHolder.isShowing flag.
 */
package app.valsavel

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentManager
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.NewUserActivity
import app.ui.base.BaseDialogFragment
import app.login.loginflow.LoginPageManager
import app.scheme.SchemeHandler
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import androidx.lifecycle.lifecycleScope
import kotlinx.android.synthetic.main.layout_new_user_gift.*

class ValsaVelDialog : BaseDialogFragment() {

    override fun contentLayoutId(): Int = R.layout.layout_new_user_gift

    //图片最大高度
    private val maxHeight: Int = common.ui.util.density.DensityUtils.dp2px(450)

    override fun onInit(savedInstanceState: Bundle?) {
        iv_close.setOnSingleClickListener {
            ValsaVelHolder.isShowing = false
            // The recommend-room flag is cleared after the event is posted, so each time the flag
            // is set, at most one event is sent on close.
            if (ValsaVelHolder.hasRecommendRoomDialogShow) {
                LiveEventBus.get().with("SHOW_RECOMMEND_ROOM_DIALOG").post()
            }
            ValsaVelHolder.hasRecommendRoomDialogShow = false
            dismissAllowingStateLoss()
        }
    }

    fun bindData(newUserActivity: NewUserActivity) {
        //在生命周期作用域中绑定
        lifecycleScope.launchWhenStarted { bindActivity(newUserActivity) }
    }

    private fun bindActivity(newUserActivity: NewUserActivity) {
        iv_pic.loadImage(newUserActivity.image)
        val lp = iv_pic.layoutParams
        //宽度
        val width = DisplayUtil.getScreenWidth(context) - common.ui.util.density.DensityUtils.dp2px(66)
        lp.width = width
        //高度
        val imgHeight = (width.toFloat() / newUserActivity.width * newUserActivity.height).toInt()
        val height = minOf(maxHeight, imgHeight)
        lp.height = height
        iv_pic.setOnSingleClickListener {
            // If the login check returns true, the tap does nothing and the dialog stays open.
            if (LoginPageManager.checkIfOpenLoginPage()) return@setOnSingleClickListener
            // A null or empty scheme makes the tap do nothing.
            if (!newUserActivity.scheme.isNullOrEmpty()) {
                SchemeHandler.handleScheme(requireActivity(), Uri.parse(newUserActivity.scheme), "")
                ValsaVelHolder.isShowing = false
                dismissAllowingStateLoss()
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any Throwable from showing or styling is swallowed, so the caller never sees an error.
        try {
            super.showNow(manager, tag)
            // super.showNow commits synchronously, so the dialog's window exists here for styling.
            dialog?.window?.let {
                it.setBackgroundDrawableResource(R.color.transparent)
                it.setLayout(MATCH_PARENT, MATCH_PARENT)
                it.decorView.setPadding(0, 0, 0, 0)
                it.setGravity(Gravity.CENTER)
            }
        } catch (e: Throwable) {
            //忽略
        }
    }

}
