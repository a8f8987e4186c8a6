package unnamed

import java.util.Calendar

object DateHelper {
    /**
     * The instants (ms) of every time of day on the local calendar day of every date, ordered by
     * date and then by time. No dates or no times give an empty list.
     */
    fun times(dates: List<Long>, timeOfDayInMinutes: List<Int>): List<Long> {
        val calendar = Calendar.getInstance()
        return dates.flatMap { date ->
            timeOfDayInMinutes.map { minutes ->
                calendar.timeInMillis = date
                calendar.set(Calendar.HOUR_OF_DAY, minutes / 60)
                calendar.set(Calendar.MINUTE, minutes % 60)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.timeInMillis
            }
        }
    }

    /**
     * True when one of the instants from [times] falls between now and now + [deltaMs].
     */
    fun isUpcoming(deltaMs: Long, dates: List<Long>, timeOfDayInMinutes: List<Int>): Boolean {
        val now = System.currentTimeMillis()
        return times(dates, timeOfDayInMinutes).any { it in now..now + deltaMs }
    }
}
