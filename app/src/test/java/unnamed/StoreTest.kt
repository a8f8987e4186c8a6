/*
 * Drives PrescriptionViewModel against the real Room database under Robolectric and checks the
 * results in two ways: through the view model's LiveData, and through probe, a separate Room
 * connection that queries the tables directly. Every test starts from newModel, which returns only
 * after the model's three asynchronous loads have arrived. The write helper then saves a
 * prescription the way the editor does. Building a second model reloads from the database, which
 * shows that data was stored and not only held in memory. Rows with prescription id -1 are the
 * unsaved draft.
 */
package unnamed

import androidapps.angel.petmedicationreminder.data.room.PrescriptionDb
import androidapps.angel.petmedicationreminder.idleUntil
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The storage jobs, driven through the view model the way the fragments call it. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A second connection to the app's database, to read what was stored. */
    private val probe by lazy {
        // Main-thread queries are allowed because the tests read synchronously on the test thread.
        Room.databaseBuilder(context, PrescriptionDb::class.java, "prescriptions.db").allowMainThreadQueries().build()
    }

    /**
     * Returns the first column of each row as text, so a stored 0 reads as "0". The cursor starts
     * before the first row, so moveToNext runs before each read and element i comes from row i.
     * use closes the cursor.
     */
    private fun rows(sql: String): List<String> =
        probe.query(sql, null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Gives the draft's prescription names followed by its medication names, for example ["Draft",
     * "Pill"]. The list is empty when no draft is stored.
     */
    private fun draft() = rows("select name from PrescriptionEntity where id = -1") +
        rows("select name from MedicationEntity where prescriptionId = -1")

    /** Built like MainActivity builds it, once its three loads have arrived. */
    private fun newModel(): PrescriptionViewModel {
        val vm = PrescriptionViewModel.ViewModelFactory(context).create(PrescriptionViewModel::class.java)
        // Reading .value!! before all three loads arrive would throw, so this waits until none of
        // them is null.
        idleUntil { vm.prescriptions.value != null && vm.alarms.value != null && vm.currentMedications.value != null }
        return vm
    }

    /**
     * Each medication has two dates one day apart (86,400,000 ms) and one time. Equality covers
     * the id, so expected values for saved rows must pass the saved prescription id.
     */
    private fun med(name: String, minutes: Int, id: Long = -1) =
        MedicationEntity(id, name, "5", "ml", listOf(DAY, DAY + 86_400_000), listOf(minutes))

    // What PrescriptionFormController.buildEntity gives: id -1, alarm on.
    private fun entity(name: String, date: Long = DAY) = PrescriptionEntity(name = name, date = date, ringToneTitle = "Default")

    /** The editor's Save on a new prescription: add the medications, then saveAndFinalize. */
    private fun PrescriptionViewModel.write(name: String, vararg meds: MedicationEntity, date: Long = DAY) {
        meds.forEach { saveMedication(it, -1) }
        saveAndFinalize(entity(name, date), -1, true)
        // saveAndFinalize completes asynchronously, so this waits until the name appears in the
        // list.
        idleUntil { prescriptions.value!!.any { it.entity.name == name } }
    }

    private fun PrescriptionViewModel.names() = prescriptions.value!!.map { it.entity.name }

    @Test
    fun newPrescriptionIsSavedWithItsMedications() {
        val vm = newModel()
        vm.write("Rex", med("Pill", 480), med("Drops", 1200))

        val saved = vm.prescriptions.value!!.single()
        // A positive id shows the database assigned a real id in place of the draft's -1.
        assertTrue(saved.entityId > 0)
        val loaded = newModel().prescriptions.value!!.single()
        assertEquals(saved.entityId, loaded.entityId)
        assertEquals("Rex", loaded.entity.name)
        // The medications load as Drops then Pill, the reverse of the order they were added, and
        // each now carries the saved prescription's id.
        assertEquals(listOf(med("Drops", 1200, saved.entityId), med("Pill", 480, saved.entityId)), loaded.medications)
    }

    @Test
    fun editReplacesTheRowAndItsMedications() {
        val vm = newModel()
        vm.write("Rex", med("Pill", 480), med("Drops", 1200))
        val id = vm.prescriptions.value!![0].entityId

        vm.selectPrescription(0)
        assertEquals(id, vm.currentId.value)
        // Passing Pill's index replaces that medication, whereas index -1 adds a new one.
        vm.saveMedication(med("Tablet", 540), vm.currentMedications.value!!.indexOfFirst { it.name == "Pill" })
        vm.saveAndFinalize(entity("Rex senior"), id, true)
        idleUntil { vm.names() == listOf("Rex senior") }

        val loaded = newModel().prescriptions.value!!.single()
        assertEquals(id, loaded.entityId)
        assertEquals("Rex senior", loaded.entity.name)
        assertEquals(listOf("Drops", "Tablet"), loaded.medications.map { it.name })
    }

    @Test
    fun draftIsKeptRestoredAndCleared() {
        val vm = newModel()
        vm.saveMedication(med("Pill", 480), -1)
        // With id -1, savePrescription keeps the new prescription and its medications as a draft.
        vm.savePrescription(entity("Draft"), -1, true) // Cancel on a new prescription
        idleUntil { draft() == listOf("Draft", "Pill") }

        val next = newModel()
        // A fresh model restores the stored draft into the editor's current prescription and
        // medications.
        assertEquals("Draft", next.currentPrescriptionLiveData.value!!.name)
        assertEquals(listOf("Pill"), next.currentMedications.value!!.map { it.name })
        next.saveAndFinalize(entity("Draft"), -1, true)
        idleUntil { next.prescriptions.value!!.isNotEmpty() }
        assertEquals(listOf("Pill"), next.prescriptions.value!!.single().medications.map { it.name })
        // Finalizing the draft removes its id -1 rows.
        assertEquals(emptyList<String>(), draft())

        // A new draft, then an edit of the saved prescription left through Cancel: the edit is
        // dropped and the draft cleared.
        next.saveMedication(med("Drops", 1200), -1)
        next.savePrescription(entity("Second"), -1, true)
        idleUntil { draft() == listOf("Second", "Drops") }
        next.selectPrescription(0)
        // Leaving an edit of a saved prescription through Cancel stores nothing. The table still
        // holds only "Draft", with neither "Changed" nor "Second".
        next.savePrescription(entity("Changed"), next.currentId.value!!, true)
        idleUntil { draft().isEmpty() }
        assertEquals(listOf("Draft"), rows("select name from PrescriptionEntity"))
    }

    @Test
    fun deleteRemovesTheRowAndItsMedications() {
        val vm = newModel()
        vm.write("Rex", med("Pill", 480))
        vm.write("Tom", med("Drops", 1200))
        val tom = vm.prescriptions.value!![1].entityId

        vm.deletePrescription(0)
        // The list updates at once, but removing the rows is waited on below.
        assertEquals(listOf("Tom"), vm.names())
        idleUntil { rows("select prescriptionId from MedicationEntity") == listOf("$tom") }
        assertEquals(listOf("$tom"), rows("select id from PrescriptionEntity"))
    }

    @Test
    fun alarmSwitchIsStored() {
        val vm = newModel()
        vm.write("Rex")

        vm.setAlarmEnabled(false, 0)
        // The switch is stored as 0 or 1.
        idleUntil { rows("select alarmOn from PrescriptionEntity") == listOf("0") }
        vm.setAlarmEnabled(true, 0)
        idleUntil { rows("select alarmOn from PrescriptionEntity") == listOf("1") }
    }

    @Test
    fun savedListIsNewestFirstThenByName() {
        val vm = newModel()
        vm.write("Tom")
        vm.write("Ace", date = DAY - 86_400_000)
        vm.write("Rex")

        // Tom and Rex share a date and sort by name. Ace is a day older and comes last despite its
        // name. The reloaded model gives the same order.
        assertEquals(listOf("Rex", "Tom", "Ace"), vm.names())
        assertEquals(listOf("Rex", "Tom", "Ace"), newModel().names())
    }

    @Test
    fun loadingAlarmsDropsThoseMoreThanTenMinutesOld() {
        val now = System.currentTimeMillis()
        // A negative minutesAgo places the alarm in the future; -60 is one hour ahead.
        fun alarm(id: Int, minutesAgo: Int) = AlarmEntity(id, now - minutesAgo * 60_000L, "Rex", "Pill", "", listOf(1L))
        probe.alarmDao().insertAll(listOf(alarm(1, 11), alarm(2, 9), alarm(3, -60)))

        val alarms = newModel().alarms.value!!
        // The alarm 11 minutes old is dropped, while the one 9 minutes old and the future one are
        // kept. The id list round-trips.
        assertEquals(listOf(2, 3), alarms.map { it.requestId })
        assertEquals(listOf(1L), alarms[0].prescriptionIds)
    }

    @Test
    fun convertersKeepEmptyListsAndReadNullAsEmpty() {
        val dates = DateListConverter()
        val minutes = MinutesListConverter()
        assertEquals(emptyList<Long>(), dates.fromJson(dates.toJson(emptyList())))
        assertEquals(emptyList<Int>(), minutes.stringToMinutes(minutes.minutesToString(emptyList())))
        assertEquals(emptyList<Long>(), dates.stringToDates(null))
        assertEquals(emptyList<Int>(), minutes.stringToMinutes(null))
    }

    companion object {
        /** A past day (2020-09-13), so no alarms are built for the medications. */
        const val DAY = 1_600_000_000_000L
    }
}
