/*
 * Sends events built by TrackingBuilder to an analytics service after stamping each one with
 * shared device, account, channel and launch-state parameters. event() starts a builder, and the
 * builder's track() calls track() here. That method first merges in the common parameters and then
 * picks one destination. The common parameters are written after the caller's, so they replace any
 * caller value under the same key.
 */
package com.valtemex.melody.utils.tracking

import app.constants.CommonConst
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.util.DeviceUtils
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.group.GroupManager
import com.valtemex.melody.utils.KVPrefs
import com.meituan.android.walle.WalleChannelReader
import com.umeng.analytics.MobclickAgent
import com.google.firebase.analytics.FirebaseAnalytics
import android.os.Bundle

object TrackingHelper {

    val gson = Gson()

    private fun addCommonParams(builder: TrackingBuilder) {
        builder.addParams(TrackingKey.VERSION, 2)
        builder.addParams(TrackingKey.MODEL, DeviceUtils.getModel())
        builder.addParams(TrackingKey.GROUP, GroupManager.group)
        builder.addParams(TrackingKey.MANUFACTURER, DeviceUtils.getManufacturer())
        builder.addParams(TrackingKey.OS, DeviceUtils.getOS())
        builder.addParams(TrackingKey.INVITION_ID, KVPrefs.getString(CommonConst.Pref.INVITATION_CODE, ""))
        builder.addParams(
            TrackingKey.DAILY_LAUNCH_SOURCE,
            MainApplication.getInstance().getDailyLaunchSource()
        )
        builder.addParams(
            TrackingKey.FIRST_ENTER,
            if (KVPrefs.getBoolean(CommonConst.Pref.IS_FIRST_START, false)) 1 else 0
        )
        builder.addParams(
            TrackingKey.IS_DAILY_FIRST_ENTER,
            if (KVPrefs.getBoolean(CommonConst.Pref.IS_FIRST_START_DAILY, false)) 1 else 0
        )
        builder.addParams(
            TrackingKey.CHANNEL,
            WalleChannelReader.getChannel(MainApplication.getInstance())
        )
        // Any throwable while reading account info drops only gender and role. The other
        // parameters and the send still go ahead.
        try {
            builder.addParams(TrackingKey.GENDER, AccountManager.currentUserInfo.gender)
            builder.addParams(TrackingKey.ROLE, AccountManager.currentUserInfo.role)
        } catch (e: Throwable) {
        }

        try {
            // A missing login flag defaults to true, so the event reports 1.
            builder.addParams(
                TrackingKey.IS_LOGIN,
                if (KVPrefs.getBoolean(CommonConst.Pref.KEY_TRUE_LOGIN, true)) 1 else 0
            )

            // Gives 1 when gender equals 1 or the need-login flag is true or unset. For example,
            // gender 2 with the flag stored as false gives 0.
            builder.addParams(
                TrackingKey.IS_NEED_LOGIN,
                if (AccountManager.currentUserInfo.gender == 1 || KVPrefs.getBoolean(
                        CommonConst.Pref.KEY_IS_NEED_LOGIN,
                        true
                    )
                ) 1 else 0
            )
        } catch (e: Throwable) {
        }
        builder.addParams(TrackingKey.VERSION, 2)
    }

    fun event(eventName: String): TrackingBuilder {
        return TrackingBuilder(eventName)
    }

    fun track(builder: TrackingBuilder) {
        addCommonParams(builder)
        // Each event goes to only one destination, with UM checked first. TrackingBuilder.track()
        // always adds UM, so the Firebase branch runs only when this method is called directly
        // with a builder that has Firebase but not UM.
        if (builder.contains(TrackingType.UM)) {
            // UM receives the parameter map as is, with Int and Long values kept as numbers.
            MobclickAgent.onEventObject(MainApplication.getInstance(), builder.eventName, builder.allParams())
        } else if (builder.contains(TrackingType.Firebase)) {
            // Firebase receives every value as a string, so the Int 2 arrives as "2".
            val params = Bundle().apply { builder.allParams().forEach { (key, value) -> putString(key, value.toString()) } }
            FirebaseAnalytics.getInstance(MainApplication.getInstance()).logEvent(builder.eventName, params)
        }
    }
}
