/*
 * Caches the current user's UserProfileExtBean in memory. It loads the bean from KVPrefs as JSON
 * on the first read, and a set updates both the cache and the stored JSON.
 */
package com.valtemex.melody.account

import android.util.Log
import app.constants.CommonConst
import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.UserProfileExtBean
import com.valtemex.melody.utils.KVPrefs

@Suppress("unused")
object AccountExtManager {
    private var mSelfExtInfo : UserProfileExtBean? = null
    fun getCurrentExtInfo() : UserProfileExtBean{
        if (mSelfExtInfo == null) {
            // The prefs are read only while the cache is empty. If parsing yields null, the
            // default bean is returned but not cached, so the next call reads the prefs again.
            mSelfExtInfo = Gson().fromJson(
                KVPrefs.getString(CommonConst.Pref.MY_EXT_INFO, null),
                UserProfileExtBean::class.java
            )
        }
        return mSelfExtInfo ?: UserProfileExtBean.genDefaultExtBean()
    }

    fun setCurrentExtInfo(userProfileExtBean: UserProfileExtBean) {
        Log.i("TAG", "setCurrentExtInfo: ${userProfileExtBean.coinAgent} - ${userProfileExtBean.needCoinAgent}")
        mSelfExtInfo = userProfileExtBean
        KVPrefs.putString(CommonConst.Pref.MY_EXT_INFO, Gson().toJson(userProfileExtBean))
    }
}
