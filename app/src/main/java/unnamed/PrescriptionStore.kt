package unnamed

import android.content.Context
import androidapps.angel.petmedicationreminder.data.room.PrescriptionDb
import androidx.room.Room

/**
 * Keeps prescriptions, their medications, the draft (id -1) and the alarms in the Room database.
 * Every call blocks, so the view model runs them on worker threads.
 */
class PrescriptionStore(context: Context) {
    private val db = Room.databaseBuilder(context, PrescriptionDb::class.java, "prescriptions.db").build()
    private val prescriptionDao = db.prescriptionDao()
    private val alarmDao = db.alarmDao()

    /**
     * The saved prescriptions in the query's order, each with its saved medications.
     */
    fun loadPrescriptions(): List<Prescription> {
        val medications = prescriptionDao.savedMedications.groupBy { it.prescriptionId }
        return prescriptionDao.savedPrescriptions.map { Prescription(it, medications[it.id].orEmpty().toMutableList()) }
    }

    /**
     * The draft and its medications, or null when there is no draft.
     */
    fun loadCurrent(): Prescription? {
        val entity = prescriptionDao.draftPrescription.firstOrNull() ?: return null
        return Prescription(entity, prescriptionDao.draftMedications.toMutableList())
    }

    fun saveCurrent(p: Prescription) {
        p.clearIds()
        clearCurrent()
        prescriptionDao.insert(p.entity)
        prescriptionDao.insertAll(p.medications)
    }

    fun clearCurrent() {
        prescriptionDao.deleteDraftPrescription()
        prescriptionDao.deleteDraftMedications()
    }

    /**
     * Id 0 lets SQLite generate the key; the medications are written under it.
     */
    fun insertPrescription(p: Prescription): Long {
        p.entity.id = 0
        val id = prescriptionDao.insert(p.entity)
        p.entityId = id
        prescriptionDao.insertAll(p.medications)
        return id
    }

    fun updatePrescription(p: Prescription) {
        prescriptionDao.updatePrescription(p.entity)
        prescriptionDao.deleteMedications(p.entityId)
        p.entityId = p.entity.id
        prescriptionDao.insertAll(p.medications)
    }

    fun updateEntity(e: PrescriptionEntity) = prescriptionDao.updatePrescription(e)

    fun removePrescription(id: Long) {
        prescriptionDao.deletePrescription(id)
        prescriptionDao.deleteMedications(id)
    }

    /**
     * Alarms more than 10 minutes old are dropped first, the cut-off AlarmHandler.buildAlarms uses.
     */
    fun loadAlarms(): List<AlarmEntity> {
        alarmDao.deleteOlderThan(System.currentTimeMillis() - 10 * 60 * 1000)
        return alarmDao.allAlarms
    }

    fun insertAlarms(alarms: List<AlarmEntity>) {
        alarmDao.deleteAll()
        alarmDao.insertAll(alarms)
    }

    fun close() = db.close()
}
