/*
 * Holds one scheduled alarm's time, texts, sound URI and the prescription ids it covers.
 */
package unnamed

class AlarmEntity(val requestId: Int, val alarmDate: Long, val title: String, val snippet:String, val alarmUri:String, val prescriptionIds: List<Long>) {

    /**
     * Identity rests on requestId alone, and hashCode returns it directly, so two alarms with the
     * same request code count as one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlarmEntity

        if (requestId != other.requestId) return false

        return true
    }

    override fun hashCode(): Int {
        return requestId
    }

    override fun toString(): String {
        return "AlarmEntity(requestId=$requestId, alarmDate=$alarmDate, title=$title, snippet=$snippet, alarmUri=$alarmUri, prescriptionIds=$prescriptionIds)"
    }


}
