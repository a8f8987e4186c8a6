package unnamed

import org.json.JSONArray

/**
 * Stores a medication's times of day (minutes since midnight) as one JSON array text. A null text
 * reads as an empty list.
 */
class MinutesListConverter {
    fun minutesToString(minutes: List<Int>): String = JSONArray(minutes).toString()

    fun stringToMinutes(json: String?): List<Int> {
        val array = JSONArray(json ?: return emptyList())
        return List(array.length()) { array.getInt(it) }
    }
}
