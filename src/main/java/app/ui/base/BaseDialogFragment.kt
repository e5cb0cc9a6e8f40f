/*
 * Base for dialog fragments that inflate a subclass-chosen layout and route common UI actions.
 * onCreateView calls initWindow, then inflates contentLayoutId into rootView, and onViewCreated
 * then hands off to onInit unless the fragment is detached. Progress calls reach the host only
 * when it is a BaseActivity, and every dismissal ends by invoking onHide.
 */
package app.ui.base

import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.valtemex.melody.ui.snack.SnackBarUtil
import app.snack.MessageType
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.log.TrendLog

/**
 * 对话框基类，提供通用功能
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Shared no-op default, so onHide is never null and can be invoked without a check.
     */
    private object NoOpCallback : () -> Unit {
        override fun invoke() {
            // 空操作
        }
    }

    /**
     * 视图根节点
     */
    var rootView: View? = null

    /**
     * 隐藏回调函数
     */
    var onHide: () -> Unit = NoOpCallback

    /**
     * 获取布局ID
     */
    @LayoutRes
    abstract fun contentLayoutId(): Int

    /**
     * 初始化view
     */
    abstract fun onInit(savedInstanceState: Bundle?)

    /**
     * 初始化前的操作
     */
    open fun initWindow() {
        // 子类可重写此方法
    }

    /**
     * 设置状态栏透明
     */
    open fun setStatusbarTransparent(window: Window) {
        // From Lollipop on, content is laid out under a transparent status bar, and this
        // assignment replaces any system UI flags already set on the decor view; older versions
        // only get the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = Color.TRANSPARENT
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 显示进度
     */
    fun showProgress() {
        (activity as? BaseActivity)?.showProgress()
    }

    /**
     * 隐藏进度
     */
    fun hideProgress() {
        (activity as? BaseActivity)?.hideProgress()
    }

    /**
     * 更新进度
     */
    open fun updateProgress(progress: Int) {
        (activity as? BaseActivity)?.updateProgress(progress)
    }

    /**
     * 显示消息
     */
    fun showSnack(text: String, neg: Boolean, showIcon: Boolean) {
        // The message always goes out as MessageType.TEXT, with neg and showIcon passed through
        // unchanged.
        SnackBarUtil.show(MessageType.TEXT, text, neg, showIcon)
    }

    override fun dismiss() {
        // Uses the state-loss variant so that dismissing after the host has saved its state does
        // not throw.
        super.dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation, so subclasses can prepare state that contentLayoutId relies
        // on.
        initWindow()
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(contentLayoutId(), container, false)
        TrendLog.i("DialogFragment", "enter dialog fragment" + javaClass.simpleName)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        TrendLog.i("DialogFragment", "quite dialog fragment" + javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Invoked after the framework's own dismissal handling; by default it does nothing.
        onHide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDetached) {
            return
        }
        onInit(savedInstanceState)
    }
}
