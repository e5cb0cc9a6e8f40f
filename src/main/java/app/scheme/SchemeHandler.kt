/*
 * Routes in-app deep-link URIs to screens. handleScheme logs the URI path and matches the whole
 * path against the CommonConst.Scheme constants, then calls one handler per path. Most handlers
 * read query parameters and convert them inside try blocks, so a missing or malformed value either
 * cancels the jump or falls back to a default. The target is then opened through Routers or
 * CommonUtil. Several handlers store the URI in the shared mCurrentHandleData field and finish the
 * activity when it is a SchemeActivity, so that screen does not stay in the back stack.
 */
package app.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.constants.CommonConst
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.scheme.SchemeActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SchemeHandler {

    /**
     * Set by the user page, column, H5, follows and fans handlers once the required key is
     * present, before its value is parsed, so it keeps the URI even when parsing then cancels the
     * jump; nothing in this object clears it.
     */
    var mCurrentHandleData: Uri? = null

    /**
     * Hosts whose http or https pages handleH5Page opens with Routers.toDataWebView. The match is
     * exact on the URI authority, so an authority with a port or userinfo added, or an unlisted
     * subdomain, goes to CommonUtil.openUrl instead.
     */
    val tokenUrlArr = arrayListOf<String>(
        "h5.site-a.example",
        "h5.site-b.example",
        "www.site-b.example",
        "www.site-a.example",
        "www.site-c.example",
        "ai.site-a.example",
        "ai.site-b.example",
        "site-d.example"
    )

    private fun handleSzone(activity: Activity, data: Uri) {

    }

    private fun handleCreateDynamic(activity: Activity, data: Uri) {

    }

    /**
     * Opens the agreement web address from string resources, with the user agreement string as the
     * page title.
     */
    private fun openUserAgreement(activity: Activity) {
        CommonUtil.openUrl(
            activity,
            activity.getString(R.string.agreement_web),
            activity.getString(R.string.user_agreement)
        )
    }

    private fun handleVerifyNamePage(activity: Activity, data: Uri) {
        Routers.openVerifyPage(activity)
    }

    /**
     * The activity is nullable here and the method returns early on null, although handleScheme
     * always passes a non-null activity.
     */
    private fun handleWearingCenter(activity: Activity?, data: Uri) {
        if(activity == null) return
        Routers.toWearingCenter(activity)
    }

    /**
     * Posts the URI on the "POST_PARAMS" LiveEventBus channel after delay milliseconds. Each call
     * builds a new CoroutineScope on Dispatchers.Main that is not kept, so nothing can cancel the
     * post. Even with the default delay of 0, the post runs in a later main-thread dispatch, not
     * within this call.
     */
    fun sendParams(uri: Uri, delay: Long = 0) {
        CoroutineScope(Dispatchers.Main).launch {
            kotlinx.coroutines.delay(delay)
            LiveEventBus.get().with("POST_PARAMS").postValue(uri)
        }
    }

    private fun handleAlbumDetailPage(activity: Activity, data: Uri) {
        // ALBUM_ID is required: an absent key, or a value that is not a valid Long, cancels the
        // jump. MAIN_COLOR instead falls back to -1, e.g. a value of "abc" throws in toInt, and
        // the catch yields -1.
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.ALBUM_ID)) return
        val albumId = try {
            data.getQueryParameter(CommonConst.SchemeParams.ALBUM_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        var mainColor = try {
            data.getQueryParameter(CommonConst.SchemeParams.MAIN_COLOR)?.toInt() ?: -1
        } catch (e: Throwable) {
            -1
        }

        Routers.toAlbumActivity(activity, albumId, mainColor)
    }

    private fun handleBonusCenter(activity: Activity?, data: Uri) {
        if(activity == null) return
        Routers.openPayBonusPage(activity)
    }

    private fun handleColumnPage(activity: Activity, data: Uri, source: String) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.COLUMN_ID)) return
        // source comes straight from handleScheme's caller and is passed on to the column screen.
        mCurrentHandleData = data

        val columnId = try {
            data.getQueryParameter(CommonConst.SchemeParams.COLUMN_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        // The route call comes before finishing the SchemeActivity. An unparsable id returns
        // before both steps, so in that case the SchemeActivity is left open.
        Routers.toColumnActivity(activity, columnId, source = source)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    private fun handleFansClubPage(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.FANS_CLUB_ID)) return
        // A value that is absent or not a valid Long, e.g. an empty string, cancels the jump
        // without opening anything.
        val fansclubId = try {
            data.getQueryParameter(CommonConst.SchemeParams.FANS_CLUB_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toMyFansClubActivity(activity, fansclubId)
    }

    private fun handleFlippedHostCardChoose(activity: Activity, data: Uri) {
        // TAB_ID and VOICE_TYPE both fall back to 0 when absent or not an Int, so this page always
        // opens; the last router argument is fixed at 1.
        val tabId = try {
            data.getQueryParameter(CommonConst.SchemeParams.TAB_ID)?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
        val voiceType = try {
            data.getQueryParameter(CommonConst.SchemeParams.VOICE_TYPE)?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
        Routers.toHostChoosePage(
            activity,
            voiceType,
            tabId,
            1
        )
    }

    private fun handleHostSearching(activity: Activity?, data: Uri) {
        if(activity == null) return
        Routers.toInviteHostSearchPage(activity)
    }

    private fun handleInvite(activity: Activity, data: Uri) {
        Routers.toInviteActivity(activity)
    }

    private fun handleLoginPage(activity: Activity) {
        // Logs out first, then starts SplashActivity with NEW_TASK plus CLEAR_TASK. Together these
        // flags clear the existing task, so the splash screen becomes its only activity and back
        // cannot return to the logged-in screens.
        AccountManager.logoutAndQuitChannels()
        val intent = Intent(activity, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    private fun handleMainTopic(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.ID)) return

        val mainTopicId = try {
            data.getQueryParameter(CommonConst.SchemeParams.ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toMainTopicActivity(activity, mainTopicId)
    }

    private fun handleMoment(activity: Activity, data: Uri) {
        // MOMENT_ID has no key check, but an absent or non-numeric value still cancels. POST_ID
        // and COMMENT_ID default to 0L when absent, yet a present non-numeric value, e.g. "x",
        // cancels the whole jump rather than defaulting.
        val momentId = try {
            data.getQueryParameter(CommonConst.SchemeParams.MOMENT_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        val postId = try {
            data.getQueryParameter(CommonConst.SchemeParams.POST_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }
        val commentId = try {
            data.getQueryParameter(CommonConst.SchemeParams.COMMENT_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        // The second argument is fixed at 0 and the fourth at false; only the three parsed ids
        // come from the URI.
        Routers.toMomentDetailActivity(
            activity,
            0,
            momentId,
            false,
            postId,
            commentId
        )
    }

    private fun handlePrivacyPage(activity: Activity) {
        CommonUtil.openUrl(
            activity,
            activity.getString(R.string.privacy_web),
            activity.getString(R.string.privacy)
        )
    }

    private fun handleSettingsPage(activity: Activity) {
        Routers.toSettingsActivity(activity)
    }

    private fun handleSignAgreementPage(activity: Activity, data: Uri) {
        // UNION_ID is read as the association id and sent to the sign agreement page with true as
        // the last argument.
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.UNION_ID)) return
        val associationId = try {
            data.getQueryParameter(CommonConst.SchemeParams.UNION_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        Routers.toSignAgreementPage(activity, associationId, true)
    }

    private fun handleSignJoinUnionPage(activity: Activity, data: Uri) {
        // Same UNION_ID parsing as handleSignAgreementPage, but the result goes to the union join
        // promise page instead.
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.UNION_ID)) return
        val associationId = try {
            data.getQueryParameter(CommonConst.SchemeParams.UNION_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        Routers.toUnionJoinPromisePage(activity, associationId)
    }

    private fun handleSplashPage(activity: Activity) {
        Routers.toSplashActivity(activity)
    }

    private fun handleSzoneSubscribers(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.ZONE_ID)) return

        // ZONE_ID is required, and its value must parse as a Long or nothing opens.
        val zoneId = try {
            data.getQueryParameter(CommonConst.SchemeParams.ZONE_ID)?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toSzoneSubscribersActivity(activity, zoneId)
    }


    fun handleUserPageScheme(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.USER_ID)) return
        mCurrentHandleData = data

        // The key check above means a null value is unlikely here, so 0L rarely applies. A value
        // that is not a Long returns after mCurrentHandleData is already set.
        val userId = try {
            data.getQueryParameter(CommonConst.SchemeParams.USER_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }
        var tabName = try {
            data.getQueryParameter(CommonConst.SchemeParams.TAB_NAME)
        } catch (e: Throwable) {
            null
        }

        // A missing TAB_NAME, or a read that throws, ends up as an empty string, so the router
        // always receives a non-null tab name.
        if (tabName == null) {
            tabName = ""
        }

        // 进入用户主页
        Routers.toMatureUserActivity(activity, userId, tabName)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    fun handleH5Page(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.URL)) return
        mCurrentHandleData = data
        // getQueryParameter decodes the URL parameter, giving the inner address. FULL_SCREEN,
        // WEB_TITLE and MAIN_COLOR are then read from that inner URL, not from the scheme URI
        // itself.
        val realUrl = try {
            data.getQueryParameter(CommonConst.SchemeParams.URL) ?: ""
        } catch (e: Throwable) {
            return
        }
        val realUri = Uri.parse(realUrl)
        // Only the exact lowercase string "true" turns on full screen. "TRUE" or "1" leaves it
        // off, as the comparison at the router call is case-sensitive.
        val isFullScreen = try {
            realUri.getQueryParameter(CommonConst.SchemeParams.FULL_SCREEN) ?: "false"
        } catch (e: Throwable) {
            "false"
        }
        val title = try {
            realUri.getQueryParameter(CommonConst.SchemeParams.WEB_TITLE) ?: ""
        } catch (e: Throwable) {
            ""
        }
        // The colour falls back to 0 when absent or not an Int; handleAlbumDetailPage uses -1 as
        // its fallback instead.
        val mainColor = try {
            realUri.getQueryParameter(CommonConst.SchemeParams.MAIN_COLOR)?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }

        var h5Host = ""
        var h5Scheme = ""
        try {
            h5Host = Uri.parse(realUrl).authority ?: ""
            h5Scheme = Uri.parse(realUrl).scheme?.lowercase() ?: ""
        } catch (e: Throwable) {
        }
        // The scheme is lowercased, so "HTTPS" passes, but the host is compared as given. Example:
        // an https inner URL whose authority matches a tokenUrlArr entry exactly opens the data
        // web view; any other host or scheme goes to CommonUtil.openUrl with the same title.
        if ((h5Scheme == "https" || h5Scheme == "http") && tokenUrlArr.contains(h5Host)) {
            Routers.toDataWebView(
                activity,
                realUrl,
                title,
                isFullScreen == "true",
                mainColor
            )
        } else {
            CommonUtil.openUrl(activity, realUrl, title)
        }
        // The SchemeActivity is finished after either branch has started its screen.
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    fun handleHomePageScheme(activity: Activity, data: Uri) {
        // 进入首页
        Routers.toHome(activity)
        // Home is opened before the SchemeActivity is finished, and no query parameter is needed
        // for this path.
        if (activity is SchemeActivity) {
            activity.finish()
        }

        var source: String? = null
        source = data.getQueryParameter("page")
        if (source.isNullOrEmpty()) {
        }
    }

    fun handleNotificationPageScheme(activity: Activity) {

    }

    fun handleFollowsPage(activity: Activity, data: Uri) {
        // USER_ID is required. A value that is not a Long returns before routing, leaving a
        // SchemeActivity open, while handleScheme still returns true.
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.USER_ID)) return
        mCurrentHandleData = data

        val userId = try {
            data.getQueryParameter(CommonConst.SchemeParams.USER_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        Routers.toFollowsActivity(activity, userId)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    fun handleFansPage(activity: Activity, data: Uri) {
        // Same parsing and finishing order as handleFollowsPage; only the target screen differs.
        if (!data.queryParameterNames.contains(CommonConst.SchemeParams.USER_ID)) return
        mCurrentHandleData = data

        val userId = try {
            data.getQueryParameter(CommonConst.SchemeParams.USER_ID)?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        Routers.toFansActivity(activity, userId)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    /**
     * 处理App 内部跳转
     */
    fun handleScheme(activity: Activity, data: Uri, source: String): Boolean {


        // The match compares the whole path string. A trailing slash, a different case or a null
        // path misses every branch and reaches the fallback below.
        val message = "Scheme path:" + data.path
        TrendLog.i("SchemeActivity", message)

        // Each matched branch returns true whether or not its handler opened anything. For
        // example, a personal page URI without USER_ID still yields true and skips the fallback.
        when (data.path) {
            // 2. 首页
            CommonConst.Scheme.HOME_PAGE -> {
                handleHomePageScheme(activity, data)
                return true
            }

            // 3. 个人主页
            CommonConst.Scheme.PERSONAL_PAGE -> {
                handleUserPageScheme(activity, data)
                return true
            }

            // 4. 个人主页-粉丝
            CommonConst.Scheme.FANS_PAGE -> {
                handleFansPage(activity, data)
                return true
            }

            // 5. 个人主页-关注
            CommonConst.Scheme.FOLLOW_PAGE -> {
                handleFollowsPage(activity, data)
                return true
            }
            // 6. 内嵌 H5 页面
            CommonConst.Scheme.H5_PAGE -> {
                handleH5Page(activity, data)
                return true
            }

            // 7. 消息-系统通知
            CommonConst.Scheme.MESSAGE_PAGE -> {
                // 系统通知列表
                handleNotificationPageScheme(activity)
                return true
            }

            CommonConst.Scheme.SETTING_PAGE -> {
                handleSettingsPage(activity)
                return true
            }

            CommonConst.Scheme.SPLASH_PAGE -> {
                handleSplashPage(activity)
                return true
            }

            CommonConst.Scheme.LOGIN_PAGE -> {
                handleLoginPage(activity)
                return true
            }

            
            CommonConst.Scheme.ALBUM_PAGE -> {
                handleAlbumDetailPage(activity, data)
                return true
            }

            CommonConst.Scheme.SZONE_SUBSCRIBERS_PAGE -> {
                handleSzoneSubscribers(activity, data)
                return true
            }

            CommonConst.Scheme.MOMENT_PAGE -> {
                handleMoment(activity, data)
                return true
            }

            CommonConst.Scheme.VERIFY_PAGE -> {
                handleVerifyNamePage(activity, data)
                return true
            }

            CommonConst.Scheme.COLOMN_PAGE -> {
                handleColumnPage(activity, data, source)
                return true
            }

            CommonConst.Scheme.SZONE_PAGE -> {
                handleSzone(activity, data)
                return true
            }

            CommonConst.Scheme.PRIVACY_PAGE -> {
                handlePrivacyPage(activity)
                return true
            }
            CommonConst.Scheme.USER_AGREE_PAGE -> {
                openUserAgreement(activity)
                return true
            }

            CommonConst.Scheme.INVITE -> {
                handleInvite(activity, data)
                return true
            }

            CommonConst.Scheme.SEARCH_PEOPLE -> {
                handleHostSearching(activity, data)
                return true
            }

            CommonConst.Scheme.BONUS_CENTER -> {
                handleBonusCenter(activity, data)
                return true
            }

            CommonConst.Scheme.MAIN_TOPIC_LIST -> {
                handleMainTopic(activity, data)
                return true
            }
            CommonConst.Scheme.WEAR_CENTER -> {
                handleWearingCenter(activity, data)
                return true
            }

            CommonConst.Scheme.CREATE_MOMENT -> {
                handleCreateDynamic(activity, data)
                return true
            }

            CommonConst.Scheme.HOST_CHOOSE -> {
                handleFlippedHostCardChoose(activity, data)
                return true
            }

            CommonConst.Scheme.FANS_CLUB_PAGE -> {
                handleFansClubPage(activity, data)
                return true
            }

            CommonConst.Scheme.SIGN_AGREEMENT -> {
                handleSignAgreementPage(activity, data)
                return true
            }

            CommonConst.Scheme.JOIN_UNION_PROMISE -> {
                handleSignJoinUnionPage(activity, data)
                return true
            }

        }

        // 最后保险判断，找不到就回首页
        if (ActivityStackManager.getActivityNums() <= 1) {
            // When ActivityStackManager counts at most one activity, home is opened and nothing is
            // finished. Otherwise no new screen opens, and only the SchemeActivity instances in
            // its stack are closed.
            Routers.toHome(activity)
        } else {
            // 关闭 SchemeActivity 界面
            ActivityStackManager.getActivityStack()?.forEach {
                // A null stack is skipped by the safe call, so then no activity is finished.
                if (it is SchemeActivity) it.finish()
            }
        }

        // false reaches the caller only for paths that matched no branch, after the fallback above
        // has run.
        return false
    }

}
