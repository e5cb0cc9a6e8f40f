package com.valtemex.melody.utils

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * A time told against today: "HH:mm" today, "昨天 / 明天 HH:mm" the day before or after,
     * "MM-dd HH:mm" in this year, else "yyyy-MM-dd HH:mm".
     */
    @JvmStatic
    fun formatUpcommingDate(time: Long): String {
        val date = Date(time)
        val hourMinute = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        val that = Calendar.getInstance().apply { this.time = date }
        val today = Calendar.getInstance()
        val days = dayNumber(that) - dayNumber(today)
        return when {
            days == 0L -> hourMinute
            days == -1L -> MainApplication.getInstance().getString(R.string.time_yesterday, hourMinute)
            days == 1L -> MainApplication.getInstance().getString(R.string.time_tomorrow, hourMinute)
            that.get(Calendar.YEAR) == today.get(Calendar.YEAR) ->
                SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
        }
    }

    /** Days since the epoch in the calendar's own time zone. */
    private fun dayNumber(calendar: Calendar): Long =
        (calendar.timeInMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86_400_000L
}
