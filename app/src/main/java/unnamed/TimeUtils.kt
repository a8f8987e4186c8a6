package unnamed

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The companion is named so callers can write both TimeUtils.formatDate and
 * TimeUtils.TimeFormatter.formatDate.
 */
class TimeUtils {
    companion object TimeFormatter {
        /** A medium date in the default locale, e.g. "Jan 5, 2024". */
        fun formatDate(ms: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(ms))

        /** A short date for lists, e.g. "5 Jan". */
        fun formatListDate(ms: Long): String = SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(ms))

        /** The day with its weekday, e.g. "Fri 5". */
        fun formatDay(ms: Long): String = SimpleDateFormat("EEE d", Locale.getDefault()).format(Date(ms))

        /** Minutes since midnight as "HH:mm", e.g. 485 gives "08:05". */
        fun getHourMin(minutes: Int): String = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)

        /** The same text as getHourMin. */
        fun formatTimeOfDay(minutes: Int): String = getHourMin(minutes)

        /** True when [time] is exactly one of DateHelper.times(dates, timeOfDayInMinutes). */
        fun isActive(time: Long, dates: List<Long>, timeOfDayInMinutes: List<Int>): Boolean =
            DateHelper.times(dates, timeOfDayInMinutes).contains(time)
    }
}
