package unnamed

import org.json.JSONArray

/**
 * Stores a list of longs (an alarm's prescription ids, a medication's dates) as one JSON array
 * text. A null text reads as an empty list.
 */
class DateListConverter {
    fun toJson(values: List<Long>): String = JSONArray(values).toString()

    fun fromJson(json: String?): List<Long> {
        val array = JSONArray(json ?: return emptyList())
        return List(array.length()) { array.getLong(it) }
    }

    fun datesToString(dates: List<Long>): String = toJson(dates)

    fun stringToDates(json: String?): List<Long> = fromJson(json)
}
