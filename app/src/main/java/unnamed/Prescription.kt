/*
 * Bundles a prescription entity with its medications, keeps their ids in step, and renders them as
 * text. describe lists every medication with its dose, days and times. describeActiveAt keeps only
 * the medications that TimeUtils reports active at the given time, and leaves out the scheduling
 * details. Ordering defers to the entity's own comparison.
 */
package unnamed

class Prescription(var entity: PrescriptionEntity = PrescriptionEntity(), var medications: List<MedicationEntity> = mutableListOf()) : Comparable<Prescription> {
    // Setting the id applies it to the entity and to every medication
    var entityId: Long
        get() = entity.id
        set(value) {
            entity.id = value
            for (med in medications) {
                med.prescriptionId = value
            }
        }

    val hasMedications: Boolean get() = this.medications.isNotEmpty()

    fun clearIds() {
        // The same value is written to the entity and to each medication, so their ids stay
        // matched.
        entity.id = -1L
        for (med in medications) {
            med.prescriptionId = -1L
        }
    }

    fun describe(): String {
        // Trimming name and notes together drops the trailing newline when notes is empty; the
        // date always follows on its own line.
        var description = (entity.name + "\n" + entity.notes).trim() + "\n" + TimeUtils.formatDate(entity.date)
        if (hasMedications) {
            description += '\n' + medications.joinToString("\n") { joinNonEmptyLines(it.name, it.notes, it.getDoseSummary(), it.dates.joinToString(",", transform = { day -> TimeUtils.formatDay(day) }), it.timeOfDayInMinutes.joinToString(",", transform = { time -> TimeUtils.formatTimeOfDay(time) })) }
        }
        return description
    }

    override fun toString(): String {
        return " (med=${medications.size}) Prescription(currentPrescriptionEntity=$entity, currentMedicationList=$medications)"
    }

    fun describeActiveAt(time: Long): String {
        var description = (entity.name + "\n" + entity.notes).trim()
        if (hasMedications) {
            val filteredList = medications.filter { TimeUtils.isActive(time, it.dates, it.timeOfDayInMinutes) }
            description += '\n' + filteredList.joinToString("\n") {
                joinNonEmptyLines(it.name, it.notes, it.getDoseSummary())
            }
        }

        return description
    }

    private fun joinNonEmptyLines(vararg args: String): String {
        if (args.isEmpty()) return ""
        val notEmptyStrings = mutableListOf<String>()
        for (string in args) {
            // Blank fields are skipped, but kept fields are not trimmed; for example, "A", " ",
            // "5mg" gives "\n-  A\n  5mg", so entries joined by newlines end up separated by a
            // blank line.
            if (string.trim().isNotEmpty()) {
                notEmptyStrings.add(string)
            }
        }
        return "\n-  ${notEmptyStrings.joinToString("\n  ")}"
    }

    companion object {}

    override fun compareTo(other: Prescription): Int {
        return entity.compareTo(other.entity)
    }
}
