/*
 * Holds one prescription with its dose, scheduled dates and daily times in minutes, and gives it
 * value equality and a sort order.
 */
package unnamed

class MedicationEntity(var prescriptionId: Long = -1, var name: String = "" , var dosage:String = "", var units:String = "", var dates:List<Long> = emptyList(), var timeOfDayInMinutes: List<Int> = emptyList(), var notes:String = ""): Comparable<MedicationEntity> {
    /**
     * Trimming drops the gap when a part is empty: dosage "5" with units "" gives "5", and both
     * empty give "".
     */
    fun getDoseSummary():String {
        return "$dosage $units".trim()
    }

    /**
     * units takes no part in equality, so entries differing only in units are equal; hashCode uses
     * a subset of these fields, leaving out notes, so equal objects still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MedicationEntity

        if (prescriptionId != other.prescriptionId) return false
        if (name != other.name) return false
        if (dosage != other.dosage) return false
        if (notes != other.notes) return false

        if (dates != other.dates) return false

        if (timeOfDayInMinutes != other.timeOfDayInMinutes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = prescriptionId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + dosage.hashCode()
        result = 31 * result + dates.hashCode()
        result = 31 * result + timeOfDayInMinutes.hashCode()
        return result
    }

    override fun toString(): String {
        return "MedicationEntity(prescriptionId=$prescriptionId, name='$name', dosage='$dosage', units='$units', dates=$dates, timeOfDayInMinutes=$timeOfDayInMinutes, notes='$notes')"
    }

    /**
     * Orders by id, then name, then dosage, then first date and first time; an empty list counts
     * as -1, so it sorts before any non-negative first value.
     */
    override fun compareTo(other: MedicationEntity): Int {
        return compareValuesBy(this, other,
                { it.prescriptionId },
                { it.name },
                { it.dosage },
                { it.dates.firstOrNull() ?: -1L },
                { it.timeOfDayInMinutes.firstOrNull() ?: -1 },
        )
    }

}
