/*
 * Formats a millisecond timestamp with TimeFormatter.formatListDate, for use as a joinToString
 * transform.
 */
package unnamed

object DateLabelMapper : (Long) -> String {
    override fun invoke(timeMillis: Long): String =
        TimeUtils.TimeFormatter.formatListDate(timeMillis)
}
