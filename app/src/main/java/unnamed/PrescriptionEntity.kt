package unnamed

/**
 * One row of the PrescriptionEntity table. Id -1 marks the unsaved draft, as for MedicationEntity.
 */
class PrescriptionEntity(var id: Long = -1, var alarmOn: Boolean = true, var name: String = "", var date: Long = 0, var notes: String = "", var ringToneUri: String = "", var ringToneTitle: String = ""): Comparable<PrescriptionEntity> {

    /**
     * Newest date first, then by name: the order of the saved-list query.
     */
    override fun compareTo(other: PrescriptionEntity): Int {
        return compareValuesBy(this, other, { -it.date }, { it.name })
    }

    override fun toString(): String {
        return "PrescriptionEntity(id=$id, alarmOn=$alarmOn, name='$name', date=$date, notes='$notes', ringToneUri='$ringToneUri', ringToneTitle='$ringToneTitle')"
    }
}
