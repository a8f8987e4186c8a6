/*
 * Returns a medication's minute-of-day list so that lists from several medications can be
 * flattened together.
 */
package unnamed

object TimesExtractor : (MedicationEntity) -> List<Int> {
    override fun invoke(medication: MedicationEntity): List<Int> =
        medication.timeOfDayInMinutes

}
