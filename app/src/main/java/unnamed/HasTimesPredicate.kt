/*
 * Matches only medications whose timeOfDayInMinutes list holds at least one entry.
 */
package unnamed

object HasTimesPredicate : (MedicationEntity) -> Boolean {
    override fun invoke(medicationEntity: MedicationEntity): Boolean =
        medicationEntity.timeOfDayInMinutes.isNotEmpty()
}
