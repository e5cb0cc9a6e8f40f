/*
 * The public methods pass their arguments as Bundle entries under IntentConst keys to one of two
 * helpers, either directly or through openTokenWeb: start builds an explicit Intent for a class
 * this module imports, and route navigates through ARouter by a path string. Paths come from
 * RouterProvider, or from CommonConst.Scheme for the column and subscribers pages. Neither helper
 * returns or checks a result, so callers learn nothing when navigation fails. The key names and
 * value types written here must match what each target page reads.
 */
package com.valtemex.melody.utils.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.constants.CommonConst
import app.constants.IntentConst
import app.login.manual.LoginManualFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.ui.web.pictureview.MultiPictureWatcherActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatchList

/**
 * Opens the app's pages. A page the app holds is started directly; the others go by their
 * [RouterProvider] path through ARouter, which finds a page only where one is registered.
 */
object Routers {

    /**
     * With no extras the intent stays bare, and the default flags of 0 add nothing.
     */
    private fun start(context: Context, clazz: Class<*>, extras: Bundle? = null, flags: Int = 0) {
        val intent = Intent(context, clazz).addFlags(flags)
        extras?.let { intent.putExtras(it) }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK. It is added on top of the caller's flags.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Pages that take no arguments get the default empty Bundle, and ARouter starts the page from
     * the given context.
     */
    private fun route(context: Context, path: String, extras: Bundle = Bundle()) {
        ARouter.getInstance().build(path).with(extras).navigation(context)
    }

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the task before the splash screen
     * starts, which leaves it as the only page.
     */
    @JvmStatic
    fun toSplashActivity(context: Context) =
        start(context, SplashActivity::class.java, flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /**
     * CLEAR_TOP finishes the pages above an existing MainActivity, and SINGLE_TOP lets that
     * instance take the intent through onNewIntent instead of being recreated.
     */
    @JvmStatic
    fun toHome(context: Context) =
        start(context, MainActivity::class.java, flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /** The login page: CommonActivity hosting the manual login. */
    @JvmStatic
    fun toLoginActivity(context: Context) = start(context, CommonActivity::class.java, Bundle().apply {
        putString(IntentConst.KEY_FRAGMENT_CLASS, LoginManualFragment::class.java.name)
    })

    @JvmStatic
    fun openTokenWeb(context: Context, url: String, showTitle: Boolean = true) =
        start(context, DataWebViewActivity::class.java, Bundle().apply {
            putString(IntentConst.KEY_WEB_URL, url)
            // The page takes a hide flag, so showTitle is negated: the default of true stores
            // false.
            putBoolean(IntentConst.KEY_HIDE_TITLE, !showTitle)
        })

    /**
     * fullScreen is inverted into showTitle and inverted again by openTokenWeb, so KEY_HIDE_TITLE
     * ends up equal to fullScreen, and true hides the title.
     */
    @JvmStatic
    fun toDataWebView(context: Context, url: String, title: String, fullScreen: Boolean, mainColor: Int) =
        openTokenWeb(context, url, !fullScreen)

    @JvmStatic
    fun openPayBonusPage(context: Context) = start(context, BonusActivity::class.java)

    /**
     * The caller passes an Activity, so start adds no NEW_TASK flag. The list travels as a
     * Parcelable, and the whole Bundle must fit within the Binder transaction size.
     */
    @JvmStatic
    fun toPicturesWatcher(activity: Activity, list: PictureWatchList, pos: Int) =
        start(activity, MultiPictureWatcherActivity::class.java, Bundle().apply {
            putParcelable(IntentConst.KEY_PIC_ARR, list)
            putInt(IntentConst.KEY_PIC_POS, pos)
        })

    /**
     * tabName defaults to an empty string, which is written like any other value rather than left
     * out.
     */
    @JvmStatic
    fun toMatureUserActivity(context: Context, userId: Long, tabName: String = "") =
        route(context, RouterProvider.USER, Bundle().apply {
            putLong(IntentConst.KEY_USER_ID, userId)
            putString(IntentConst.KEY_TAB_NAME, tabName)
        })

    @JvmStatic
    fun toSingleChatActivity(context: Context, type: Int, hxUid: String, from: Int) =
        route(context, RouterProvider.SINGLE_CHAT, Bundle().apply {
            putInt(IntentConst.KEY_TYPE, type)
            // TARGET_ID holds a String here but a Long in toMyFansClubActivity and
            // toMomentDetailActivity, so each target page must read it with the type its own route
            // writes.
            putString(IntentConst.TARGET_ID, hxUid)
            putInt(IntentConst.KEY_ENTER_FROM, from)
        })

    @JvmStatic
    fun toFansActivity(context: Context, userId: Long) =
        route(context, RouterProvider.FANS, Bundle().apply { putLong(IntentConst.KEY_USER_ID, userId) })

    @JvmStatic
    fun toFollowsActivity(context: Context, userId: Long) =
        route(context, RouterProvider.FOLLOW, Bundle().apply { putLong(IntentConst.KEY_USER_ID, userId) })

    @JvmStatic
    fun toColumnActivity(context: Context, columnId: Long, source: String) =
        route(context, CommonConst.Scheme.COLOMN_PAGE, Bundle().apply {
            putLong(IntentConst.KEY_COLUMN_ID, columnId)
            putString(IntentConst.KEY_TRACKING_SOURCE, source)
        })

    @JvmStatic
    fun toAlbumActivity(context: Context, albumId: Long, mainColor: Int) =
        route(context, RouterProvider.ALBUM, Bundle().apply {
            putLong(IntentConst.KEY_ALBUM_ID, albumId)
            putInt(IntentConst.KEY_MAIN_COLOR, mainColor)
        })

    @JvmStatic
    fun toMyFansClubActivity(context: Context, fansClubId: Long) =
        route(context, RouterProvider.MY_FANS_CLUB_PAGE, Bundle().apply { putLong(IntentConst.TARGET_ID, fansClubId) })

    @JvmStatic
    fun toHostChoosePage(context: Context, voiceType: Int, tabId: Int, from: Int) =
        route(context, RouterProvider.CHOOSE_HOST, Bundle().apply {
            putInt(IntentConst.KEY_VOICE_TYPE, voiceType)
            putInt(IntentConst.KEY_TAB_ID, tabId)
            // KEY_ENTER_FROM is shared with toSingleChatActivity, and both write an Int.
            putInt(IntentConst.KEY_ENTER_FROM, from)
        })

    /**
     * There are no extras, so route sends its default empty Bundle.
     */
    @JvmStatic
    fun toInviteHostSearchPage(context: Context) = route(context, RouterProvider.INVITE_HOST)

    @JvmStatic
    fun toInviteActivity(context: Context) = route(context, RouterProvider.INVITE_CARD)

    @JvmStatic
    fun toMainTopicActivity(context: Context, topicId: Long) =
        route(context, RouterProvider.MAIN_TOPIC, Bundle().apply { putLong(IntentConst.KEY_TOPIC_ID, topicId) })

    @JvmStatic
    fun toMomentDetailActivity(
        context: Context, type: Int, momentId: Long, showKeyboard: Boolean, postId: Long, commentId: Long
    ) = route(context, RouterProvider.MOMENT, Bundle().apply {
        // All five values are written on every call, so the page always finds each key, holding
        // whatever zero or false the caller passed.
        putInt(IntentConst.KEY_TYPE, type)
        putLong(IntentConst.TARGET_ID, momentId)
        putBoolean(IntentConst.KEY_SHOW_KEYBOARD, showKeyboard)
        putLong(IntentConst.KEY_POST_ID, postId)
        putLong(IntentConst.KEY_COMMENT_ID, commentId)
    })

    @JvmStatic
    fun toSettingsActivity(context: Context) = route(context, RouterProvider.SETTING)

    @JvmStatic
    fun toSignAgreementPage(context: Context, unionId: Long, sign: Boolean) =
        route(context, RouterProvider.SIGN_AGREEMENT, Bundle().apply {
            putLong(IntentConst.KEY_UNION_ID, unionId)
            putBoolean(IntentConst.KEY_SIGN_STATUS, sign)
        })

    @JvmStatic
    fun toUnionJoinPromisePage(context: Context, unionId: Long) =
        route(context, RouterProvider.JOIN_UNION, Bundle().apply { putLong(IntentConst.KEY_UNION_ID, unionId) })

    @JvmStatic
    fun toSzoneSubscribersActivity(context: Context, zoneId: Long) =
        route(context, CommonConst.Scheme.SZONE_SUBSCRIBERS_PAGE, Bundle().apply { putLong(IntentConst.SZONE_ID, zoneId) })

    @JvmStatic
    fun toWearingCenter(context: Context) = route(context, RouterProvider.WEARING_CENTER)

    @JvmStatic
    fun openVerifyPage(context: Context) = route(context, RouterProvider.VERIFY_PROFILE)
}
