package app.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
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

    var mCurrentHandleData: Uri? = null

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

    private fun openUserAgreement(activity: Activity) {
        val agreement_url = R.string.agreement_web
        CommonUtil.openUrl(
            activity,
            activity.getString(agreement_url),
            activity.getString(R.string.user_agreement)
        )
    }

    private fun handleVerifyNamePage(activity: Activity, data: Uri) {
        Routers.openVerifyPage(activity)
    }

    private fun handleWearingCenter(activity: Activity?, data: Uri) {
        if(activity == null) return
        Routers.toWearingCenter(activity)
    }

    fun sendParams(uri: Uri, delay: Long = 0) {
        CoroutineScope(Dispatchers.Main).launch {
            kotlinx.coroutines.delay(delay)
            LiveEventBus.get().with("POST_PARAMS").postValue(uri)
        }
    }

    private fun handleAlbumDetailPage(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("albumId")) return
        val albumId = try {
            data.getQueryParameter("albumId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        var mainColor = try {
            data.getQueryParameter("mainColor")?.toInt() ?: -1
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
        if (!data.queryParameterNames.contains("columnId")) return
        mCurrentHandleData = data

        val columnId = try {
            data.getQueryParameter("columnId")?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        Routers.toColumnActivity(activity, columnId, source = source)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    private fun handleFansClubPage(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("fansclubId")) return
        val fansclubId = try {
            data.getQueryParameter("fansclubId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toMyFansClubActivity(activity, fansclubId)
    }

    private fun handleFlippedHostCardChoose(activity: Activity, data: Uri) {
        val tabId = try {
            data.getQueryParameter("tabId")?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
        val voiceType = try {
            data.getQueryParameter("voiceType")?.toInt() ?: 0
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
        AccountManager.logoutAndQuitChannels()
        val intent = Intent(activity, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    private fun handleMainTopic(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("id")) return

        val mainTopicId = try {
            data.getQueryParameter("id")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toMainTopicActivity(activity, mainTopicId)
    }

    private fun handleMoment(activity: Activity, data: Uri) {
        val momentId = try {
            data.getQueryParameter("momentId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        val postId = try {
            data.getQueryParameter("postId")?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }
        val commentId = try {
            data.getQueryParameter("commentId")?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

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
        if (!data.queryParameterNames.contains("associationId")) return
        val associationId = try {
            data.getQueryParameter("associationId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        Routers.toSignAgreementPage(activity, associationId, true)
    }

    private fun handleSignJoinUnionPage(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("associationId")) return
        val associationId = try {
            data.getQueryParameter("associationId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }
        Routers.toUnionJoinPromisePage(activity, associationId)
    }

    private fun handleSplashPage(activity: Activity) {
        Routers.toSplashActivity(activity)
    }

    private fun handleSzoneSubscribers(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("zoneId")) return

        val zoneId = try {
            data.getQueryParameter("zoneId")?.toLong() ?: return
        } catch (e: Throwable) {
            return
        }

        Routers.toSzoneSubscribersActivity(activity, zoneId)
    }


    fun handleUserPageScheme(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("userId")) return
        mCurrentHandleData = data

        val userId = try {
            data.getQueryParameter("userId")?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }
        var tabName = try {
            data.getQueryParameter("tabName")?.toString()
        } catch (e: Throwable) {
            null
        }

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
        if (!data.queryParameterNames.contains("url")) return
        mCurrentHandleData = data
        val realUrl = try {
            data.getQueryParameter("url")?.toString() ?: ""
        } catch (e: Throwable) {
            return
        }
        val realUri = Uri.parse(realUrl)
        val isFullScreen = try {
            realUri.getQueryParameter("isFullScreen") ?: "false"
        } catch (e: Throwable) {
            "false"
        }
        val title = try {
            realUri.getQueryParameter("title") ?: ""
        } catch (e: Throwable) {
            ""
        }
        val mainColor = try {
            realUri.getQueryParameter("mainColor")?.toInt() ?: 0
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
        if ((h5Scheme == "https" || h5Scheme == "http") && tokenUrlArr.contains(h5Host)) {
            Routers.toDataWebView(
                activity,
                realUrl,
                title,
                isFullScreen == "true",
                mainColor.toInt()
            )
        } else {
            CommonUtil.openUrl(activity, realUrl, (title))
        }
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    fun handleHomePageScheme(activity: Activity, data: Uri) {
        // 进入首页
        Routers.toHome(activity)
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
        if (!data.queryParameterNames.contains("userId")) return
        mCurrentHandleData = data

        val userId = try {
            data.getQueryParameter("userId")?.toLong() ?: 0L
        } catch (e: Throwable) {
            return
        }

        Routers.toFollowsActivity(activity, userId)
        if (activity is SchemeActivity) {
            activity.finish()
        }
    }

    fun handleFansPage(activity: Activity, data: Uri) {
        if (!data.queryParameterNames.contains("userId")) return
        mCurrentHandleData = data

        val userId = try {
            data.getQueryParameter("userId")?.toLong() ?: 0L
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


        val size = "Scheme path:" + data.path
        TrendLog.i("SchemeActivity", size)

        when (data.path) {
            // 2. 首页
            "/app/home" -> {
                handleHomePageScheme(activity, data)
                return true
            }

            // 3. 个人主页
            "/app/user" -> {
                handleUserPageScheme(activity, data)
                return true
            }

            // 4. 个人主页-粉丝
            "/app/fans" -> {
                handleFansPage(activity, data)
                return true
            }

            // 5. 个人主页-关注
            "/app/follows" -> {
                handleFollowsPage(activity, data)
                return true
            }
            // 6. 内嵌 H5 页面
            "/app/h5" -> {
                handleH5Page(activity, data)
                return true
            }

            // 7. 消息-系统通知
            "/app/notification" -> {
                // 系统通知列表
                handleNotificationPageScheme(activity)
                return true
            }

            "/app/setting" -> {
                handleSettingsPage(activity)
                return true
            }

            "/app/splash" -> {
                handleSplashPage(activity)
                return true
            }

            "/app/login" -> {
                handleLoginPage(activity)
                return true
            }

            
            "/app/album" -> {
                handleAlbumDetailPage(activity, data)
                return true
            }

            "/app/szone/subscribers" -> {
                handleSzoneSubscribers(activity, data)
                return true
            }

            "/app/moment" -> {
                handleMoment(activity, data)
                return true
            }

            "/app/verify/name" -> {
                handleVerifyNamePage(activity, data)
                return true
            }

            "/app/column" -> {
                handleColumnPage(activity, data, source)
                return true
            }

            "/app/szone" -> {
                handleSzone(activity, data)
                return true
            }

            "/app/privacy" -> {
                handlePrivacyPage(activity)
                return true
            }
            "/app/agreement" -> {
                openUserAgreement(activity)
                return true
            }

            "/app/invite" -> {
                handleInvite(activity, data)
                return true
            }

            "/app/search/host" -> {
                handleHostSearching(activity, data)
                return true
            }

            "/app/bonus" -> {
                handleBonusCenter(activity, data)
                return true
            }

            "/app/main/topic" -> {
                handleMainTopic(activity, data)
                return true
            }
            "/app/wearing" -> {
                handleWearingCenter(activity, data)
                return true
            }

            "/app/create/moment" -> {
                handleCreateDynamic(activity, data)
                return true
            }

            "/app/flipped/choose" -> {
                handleFlippedHostCardChoose(activity, data)
                return true
            }

            "/app/fansclub" -> {
                handleFansClubPage(activity, data)
                return true
            }

            "/app/sign/agreement" -> {
                handleSignAgreementPage(activity, data)
                return true
            }

            "/app/sign/association/join" -> {
                handleSignJoinUnionPage(activity, data)
                return true
            }

        }

        // 最后保险判断，找不到就回首页
        if (ActivityStackManager.getActivityNums() <= 1) {
            Routers.toHome(activity)
        } else {
            // 关闭 SchemeActivity 界面
            ActivityStackManager.getActivityStack()?.forEach {
                if (it is SchemeActivity) it.finish()
            }
        }

        return false
    }

}
