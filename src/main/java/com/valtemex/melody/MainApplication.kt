/*
 * Starts the app-wide services once per process and keeps the singleton and a lazily built Room
 * database. It also records launch facts in KVPrefs: the first start ever, the first start of the
 * day and the day's launch source.
 */
package com.valtemex.melody

import android.app.Application
import androidx.room.Room
import app.constants.CommonConst
import app.login.manual.OpenIdManager
import app.payment.cash.CashPayManager
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.filedownloader.FileDownloader
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.AppDatabase
import com.valtemex.melody.utils.emoji.EmojiHelper
import com.valtemex.melody.utils.sound.SoundPoolHelper
import com.valtemex.melody.utils.update.UpdateHelper
import com.valtemex.melody.utils.vibrate.VibrateHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainApplication : Application() {

    companion object {
        /**
         * Written in onCreate; calling getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: MainApplication

        @JvmStatic
        fun getInstance(): MainApplication = sInstance
    }

    /**
     * Built on the first getDatabase call, not at startup; allowMainThreadQueries lets its queries
     * run on the main thread, which Room otherwise rejects.
     */
    private val db by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "melody.db").allowMainThreadQueries().build()
    }

    private var launchSource = "normal"

    override fun onCreate() {
        super.onCreate()
        // Set before the init calls below, so anything they reach through getInstance finds it.
        sInstance = this
        ARouter.init(this)
        AccountManager.initialization()
        OpenIdManager.generateUUidIfNotExist()
        EmHelper.getInstance().init()
        EmojiHelper.initialize()
        CashPayManager.initForWxPay(this)
        FileDownloader.setup(this)
        SoundPoolHelper.initSoundPool(this)
        VibrateHelper.initVibrator(this)
        UpdateHelper.init(this)
        prepareLaunch()
    }

    fun getDatabase(): AppDatabase = db

    /**
     * Where this launch came from ("share" for a deep link); the first one of a day is kept as the
     * day's launch source.
     */
    fun setLaunchSource(source: String) {
        launchSource = source
        // Only the first call on a new date stores its source: "share" in the morning followed by
        // "normal" later keeps "share" for that day.
        if (KVPrefs.getString("daily_launch_date", "") != today()) {
            KVPrefs.putString("daily_launch_date", today())
            KVPrefs.putString("daily_launch_source", source)
        }
    }

    /**
     * A stored source from an earlier date is ignored, and this process's launchSource is returned
     * instead.
     */
    fun getDailyLaunchSource(): String =
        if (KVPrefs.getString("daily_launch_date", "") == today()) KVPrefs.getString("daily_launch_source", launchSource)
        else launchSource

    /**
     * Marks the first start ever and the first start of the day, which tracking reports.
     */
    fun prepareLaunch() {
        // Reads has_started before the next line writes it, so IS_FIRST_START is true only on the
        // very first start.
        KVPrefs.putBoolean(
            CommonConst.Pref.IS_FIRST_START, !KVPrefs.getBoolean("has_started", false)
        )
        KVPrefs.putBoolean("has_started", true)
        // Likewise compared before last_start_date is overwritten, so only the day's first start
        // sees a different date.
        KVPrefs.putBoolean(
            CommonConst.Pref.IS_FIRST_START_DAILY, KVPrefs.getString("last_start_date", "") != today()
        )
        KVPrefs.putString("last_start_date", today())
    }

    /**
     * Formatted in the device's default time zone; Locale.US keeps the digits plain.
     */
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
