/*
 * Formats a minute-of-day value with getHourMin, the same way HourMinuteMapper does.
 */
package unnamed

object TimeLabelMapper : (Int) -> String {
    override fun invoke(timeInMinutes: Int): String =
        TimeUtils.TimeFormatter.getHourMin(timeInMinutes)
}
