/*
 * Converts a minute-of-day value to text with TimeUtils.TimeFormatter.getHourMin.
 */
package unnamed

object HourMinuteMapper : (Int) -> String {
    override fun invoke(timeOfDayInMinutes: Int): String =
        TimeUtils.TimeFormatter.getHourMin(timeOfDayInMinutes)
}
